package com.example.ui.viewmodel

import com.example.data.local.WatchedFolderEntity
import com.example.data.model.IndexStats
import com.example.data.model.IndexingProgress

/**
 * UI state for the Folders Hub.
 */
data class FoldersHubUiState(
    val folders: List<WatchedFolderEntity> = emptyList(),
    val folderPhotoCounts: Map<Long, Int> = emptyMap(),
    val indexStats: IndexStats = IndexStats(),
    val indexingProgress: IndexingProgress = IndexingProgress(),
    val snackbarMessage: String? = null
)
