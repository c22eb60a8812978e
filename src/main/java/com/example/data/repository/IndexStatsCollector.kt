/*
 * Adds the on-disk size of the index database file to each database stats value and emits the
 * combined IndexStats downstream, one result per source value.
 */
package com.example.data.repository

import com.example.data.local.DbIndexStats
import com.example.data.model.IndexStats
import kotlinx.coroutines.flow.FlowCollector

internal class IndexStatsCollector(
    private val downstream: FlowCollector<IndexStats>,
    private val repository: PhotoOcrRepository
) : FlowCollector<DbIndexStats> {
    override suspend fun emit(value: DbIndexStats) {
        // File.length() gives 0 for a missing file, and any thrown error also falls back to 0, so
        // stats are still emitted.
        val dbSizeBytes = try {
            repository.context.getDatabasePath("textlens_studio.db").length()
        } catch (_: Throwable) {
            0L
        }
        downstream.emit(
            IndexStats(
                totalPhotos = value.totalPhotos,
                indexedPhotos = value.indexedPhotos,
                totalWords = value.totalWords,
                indexDatabaseBytes = dbSizeBytes
            )
        )
    }
}
