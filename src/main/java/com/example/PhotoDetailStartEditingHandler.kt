/*
 * A no-argument callback that calls PhotoDetailViewModel.startEditing each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailStartEditingHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.startEditing()
    }
}
