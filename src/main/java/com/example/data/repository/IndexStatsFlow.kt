/*
 * Presents a flow of raw database stats as IndexStats by collecting the source through
 * IndexStatsCollector, which uses the repository's context to size the database.
 */
package com.example.data.repository

import com.example.data.local.DbIndexStats
import com.example.data.model.IndexStats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IndexStatsFlow(
    private val source: Flow<DbIndexStats>,
    private val repository: PhotoOcrRepository
) : Flow<IndexStats> {
    override suspend fun collect(collector: FlowCollector<IndexStats>) {
        source.collect(IndexStatsCollector(collector, repository))
    }
}
