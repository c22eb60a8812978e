/*
 * Acts as a (Uri) -> Unit callback that passes each folder Uri straight to
 * FoldersHubViewModel.addWatchedFolder.
 */
package com.example

import android.net.Uri
import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubAddWatchedFolderHandler(
    private val viewModel: FoldersHubViewModel
) : (Uri) -> Unit {
    override fun invoke(folder: Uri) {
        viewModel.addWatchedFolder(folder)
    }
}
