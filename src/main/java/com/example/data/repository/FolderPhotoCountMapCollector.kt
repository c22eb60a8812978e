/*
 * Turns each emitted list of folder photo counts into a folderId-to-photoCount map and passes it
 * to the wrapped downstream collector.
 */
package com.example.data.repository

import com.example.data.local.FolderPhotoCount
import kotlinx.coroutines.flow.FlowCollector

internal class FolderPhotoCountMapCollector(
    private val downstream: FlowCollector<Map<Long, Int>>
) : FlowCollector<List<FolderPhotoCount>> {
    override suspend fun emit(value: List<FolderPhotoCount>) {
        val map = mutableMapOf<Long, Int>()
        // A repeated folderId keeps its last count; an empty list emits an empty map.
        value.forEach { map[it.folderId] = it.photoCount }
        downstream.emit(map)
    }
}
