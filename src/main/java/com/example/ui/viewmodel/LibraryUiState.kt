/*
 * Bundles the library screen's state into one immutable value: the photos, search text, selected
 * filter, indexing progress, watched-folder count and an optional snackbar message.
 */
package com.example.ui.viewmodel

import com.example.data.local.PhotoOcrEntity
import com.example.data.model.IndexingProgress
import com.example.data.model.LibraryFilter

/**
 * Every field has a default, so LibraryUiState() is the empty starting state; since all fields are
 * val, any change has to go through copy().
 */
data class LibraryUiState(
    val photos: List<PhotoOcrEntity> = emptyList(),
    val totalLibraryCount: Int = 0,
    val searchQuery: String = "",
    val selectedFilter: LibraryFilter = LibraryFilter.ALL,
    val indexingProgress: IndexingProgress = IndexingProgress(),
    val watchedFoldersCount: Int = 0,
    val snackbarMessage: String? = null
)
