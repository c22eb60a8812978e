/*
 * A no-argument callback that calls PhotoDetailViewModel.clearSnackbar each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailClearSnackbarHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearSnackbar()
    }
}
