/*
 * A no-argument callback that calls PhotoDetailViewModel.saveEdits on every invocation.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailSaveEditsHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.saveEdits()
    }
}
