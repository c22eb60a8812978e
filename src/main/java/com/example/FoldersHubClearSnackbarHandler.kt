/*
 * Wraps the view model's clearSnackbar call as a no-argument function object.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubClearSnackbarHandler(private val receiver: FoldersHubViewModel) : () -> Unit {
    override fun invoke() = receiver.clearSnackbar()
}
