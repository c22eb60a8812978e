/*
 * A (PhotoOcrEntity) -> Unit callback that passes each photo entity it receives, unchanged, to
 * LibraryViewModel.togglePin.
 */
package com.example

import com.example.data.local.PhotoOcrEntity
import com.example.ui.viewmodel.LibraryViewModel

internal class LibraryTogglePinHandler(
    private val viewModel: LibraryViewModel
) : (PhotoOcrEntity) -> Unit {
    override fun invoke(photo: PhotoOcrEntity) {
        viewModel.togglePin(photo)
    }
}
