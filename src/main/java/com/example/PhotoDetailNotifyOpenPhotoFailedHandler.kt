package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

/**
 * Forwards no error detail; the view model receives only the failure call.
 */
private class PhotoDetailNotifyOpenPhotoFailedHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.notifyOpenPhotoFailed()
    }
}
