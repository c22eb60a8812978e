/*
 * A no-argument callback that calls LibraryViewModel.dismissSyncBanner on every invocation.
 */
package com.example

import com.example.ui.viewmodel.LibraryViewModel

internal class LibraryDismissSyncBannerHandler(
    private val viewModel: LibraryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissSyncBanner()
    }
}
