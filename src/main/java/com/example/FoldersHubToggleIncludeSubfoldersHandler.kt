/*
 * A (Long, Boolean) -> Unit callback that hands the folder id and flag, unchanged and in order, to
 * FoldersHubViewModel.toggleIncludeSubfolders.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubToggleIncludeSubfoldersHandler(
    private val viewModel: FoldersHubViewModel
) : (Long, Boolean) -> Unit {
    override fun invoke(folderId: Long, enabled: Boolean) {
        viewModel.toggleIncludeSubfolders(folderId, enabled)
    }
}
