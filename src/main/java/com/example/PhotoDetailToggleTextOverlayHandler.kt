/*
 * A no-argument callback that calls PhotoDetailViewModel.toggleTextOverlay each time it is
 * invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailToggleTextOverlayHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleTextOverlay()
    }
}
