/*
 * A no-argument callback that calls PhotoDetailViewModel.notifyOpenPhotoFailed each time it is
 * invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailNotifyOpenPhotoFailedHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.notifyOpenPhotoFailed()
    }
}
