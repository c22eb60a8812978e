/*
 * A (Long, Boolean) -> Unit callback that hands the folder id and flag, unchanged and in order, to
 * FoldersHubViewModel.toggleAutoImport.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubToggleAutoImportHandler(
    private val viewModel: FoldersHubViewModel
) : (Long, Boolean) -> Unit {
    override fun invoke(folderId: Long, enabled: Boolean) {
        viewModel.toggleAutoImport(folderId, enabled)
    }
}
