/*
 * A no-argument callback that calls PhotoDetailViewModel.notifyCopiedAll each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailNotifyCopiedAllHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.notifyCopiedAll()
    }
}
