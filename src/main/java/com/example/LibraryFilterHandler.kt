/*
 * A (LibraryFilter) -> Unit callback that hands each filter it receives, unchanged, to
 * LibraryViewModel.onFilterSelected.
 */
package com.example

import com.example.data.model.LibraryFilter
import com.example.ui.viewmodel.LibraryViewModel

internal class LibraryFilterHandler(
    private val viewModel: LibraryViewModel
) : (LibraryFilter) -> Unit {
    override fun invoke(filter: LibraryFilter) {
        viewModel.onFilterSelected(filter)
    }
}
