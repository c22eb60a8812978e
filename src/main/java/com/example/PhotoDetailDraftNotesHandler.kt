/*
 * A (String) -> Unit callback that passes each notes string unchanged to
 * PhotoDetailViewModel.onDraftNotesChanged.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailDraftNotesHandler(
    private val viewModel: PhotoDetailViewModel
) : (String) -> Unit {
    override fun invoke(notes: String) {
        viewModel.onDraftNotesChanged(notes)
    }
}
