/*
 * Presents a list-emitting source as a flow of folderId-to-count maps by collecting the source
 * through FolderPhotoCountMapCollector for each collector.
 */
package com.example.data.repository

import com.example.data.local.FolderPhotoCount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FolderPhotoCountsFlow(
    private val source: Flow<List<FolderPhotoCount>>
) : Flow<Map<Long, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<Long, Int>>) {
        source.collect(FolderPhotoCountMapCollector(collector))
    }
}
