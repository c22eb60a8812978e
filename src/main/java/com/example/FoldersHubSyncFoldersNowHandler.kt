/*
 * Wraps the view model's syncFoldersNow call as a no-argument function object.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubSyncFoldersNowHandler(private val receiver: FoldersHubViewModel) : () -> Unit {
    override fun invoke() = receiver.syncFoldersNow()
}
