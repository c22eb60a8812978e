/*
 * Wraps the view model's reindexAllPhotos call as a no-argument function object.
 */
package com.example

import com.example.ui.viewmodel.FoldersHubViewModel

internal class FoldersHubReindexAllPhotosHandler(private val receiver: FoldersHubViewModel) : () -> Unit {
    override fun invoke() = receiver.reindexAllPhotos()
}
