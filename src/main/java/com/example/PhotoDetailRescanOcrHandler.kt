/*
 * A no-argument callback that calls PhotoDetailViewModel.rescanOcr on every invocation.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailRescanOcrHandler(
    private val viewModel: PhotoDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.rescanOcr()
    }
}
