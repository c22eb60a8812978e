/*
 * A (String) -> Unit callback that passes each text string unchanged to
 * PhotoDetailViewModel.onDraftTextChanged.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailDraftTextHandler(
    private val viewModel: PhotoDetailViewModel
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.onDraftTextChanged(text)
    }
}
