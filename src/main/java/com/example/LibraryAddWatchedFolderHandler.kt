/*
 * Acts as a (Uri) -> Unit callback that passes each folder Uri to
 * LibraryViewModel.addWatchedFolder.
 */
package com.example

import android.net.Uri
import com.example.ui.viewmodel.LibraryViewModel

internal class LibraryAddWatchedFolderHandler(
    private val viewModel: LibraryViewModel
) : (Uri) -> Unit {
    override fun invoke(folder: Uri) {
        viewModel.addWatchedFolder(folder)
    }
}
