/*
 * A no-argument callback that calls PhotoDetailViewModel.togglePinned each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailTogglePinnedHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePinned()
    }
}
