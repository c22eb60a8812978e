/*
 * A snapshot of folder scanning and indexing progress; both flags are recomputed from the fields
 * on every read.
 */
package com.example.data.model

data class IndexingProgress(
    val isScanningFolders: Boolean = false,
    val activeFolderName: String? = null,
    val lastSyncNewCount: Int = 0,
    val pendingCount: Int = 0,
    val completedInCurrentBatch: Int = 0,
    val totalInCurrentBatch: Int = 0
) {
    val isIndexing: Boolean get() = pendingCount > 0
    /**
     * True while scanning or while photos are pending, and also when only lastSyncNewCount is set,
     * e.g. pendingCount 0 and lastSyncNewCount 3 give true.
     */
    val isBannerVisible: Boolean get() = isScanningFolders || pendingCount > 0 || lastSyncNewCount > 0
}
