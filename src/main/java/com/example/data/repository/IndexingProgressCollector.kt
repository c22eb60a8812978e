package com.example.data.repository

import com.example.data.model.IndexingProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class IndexingProgressCollector(
    private val repository: PhotoOcrRepository
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // total never shrinks: completed 3, total 4, value 5 gives max(4, 3 + 5) = 8, and
        // completedInCurrentBatch is left unchanged.
        repository._indexingProgress.update {
            // A zero count resets the current batch counters
            if (value == 0) {
                it.copy(pendingCount = 0, completedInCurrentBatch = 0, totalInCurrentBatch = 0)
            } else {
                it.copy(
                    pendingCount = value,
                    totalInCurrentBatch = maxOf(it.totalInCurrentBatch, it.completedInCurrentBatch + value)
                )
            }
        }
    }
}
