/*
 * A no-argument callback that calls PhotoDetailViewModel.cancelEditing each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailCancelEditingHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelEditing()
    }
}
