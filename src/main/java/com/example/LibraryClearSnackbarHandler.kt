/*
 * A no-argument callback that calls LibraryViewModel.clearSnackbar each time it is invoked.
 */
package com.example

import com.example.ui.viewmodel.LibraryViewModel

internal class LibraryClearSnackbarHandler(
    private val viewModel: LibraryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearSnackbar()
    }
}
