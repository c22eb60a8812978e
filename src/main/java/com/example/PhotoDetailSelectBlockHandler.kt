/*
 * An (Int, String) -> Unit callback that passes the index and text, unchanged and in that order,
 * to PhotoDetailViewModel.selectBlock.
 */
package com.example

import com.example.ui.viewmodel.PhotoDetailViewModel

internal class PhotoDetailSelectBlockHandler(
    private val viewModel: PhotoDetailViewModel
) : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
        viewModel.selectBlock(index, text)
    }
}
