/*
 * A (String) -> Unit callback that passes each query string unchanged to
 * LibraryViewModel.onSearchQueryChanged.
 */
package com.example

import com.example.ui.viewmodel.LibraryViewModel

internal class LibrarySearchQueryHandler(
    private val viewModel: LibraryViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onSearchQueryChanged(query)
    }
}
