/*
 * Acts as a (Long) -> Unit callback that passes each folder id to
 * FoldersHubViewModel.removeFolder.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubRemoveFolderHandler(
    private val viewModel: FoldersHubViewModel
) : (Long) -> Unit {
    override fun invoke(folderId: Long) {
        viewModel.removeFolder(folderId)
    }
}
