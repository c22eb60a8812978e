/*
 * Builds one screen state for watched folders by combining four repository flows with a local
 * snackbar message, and exposes repository actions as fire-and-forget coroutines. Each action runs
 * in viewModelScope, awaits its repository call, then may set a snackbar message, which flows back
 * out through uiState. The UI should call clearSnackbar once a message is shown. Factory supplies
 * the repository at construction.
 */
package com.example.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.PhotoOcrRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FoldersHubViewModel(
    private val repository: PhotoOcrRepository
) : ViewModel() {

    /**
     * Null means no message is pending. Because StateFlow skips equal values, the same text set
     * twice in a row emits only once unless it is cleared in between.
     */
    private val snackbarMessage = MutableStateFlow<String?>(null)

    /**
     * combine emits nothing until all five sources have emitted once, so collectors see the
     * default FoldersHubUiState() until then. WhileSubscribed(5_000) keeps the upstream running
     * for 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<FoldersHubUiState> = combine(
        repository.observeWatchedFolders(),
        repository.observeFolderPhotoCounts(),
        repository.observeIndexStats(),
        repository.indexingProgress,
        snackbarMessage
    ) { folders, photoCounts, indexStats, indexingProgress, message ->
        FoldersHubUiState(
            folders = folders,
            folderPhotoCounts = photoCounts,
            indexingProgress = indexingProgress,
            indexStats = indexStats,
            snackbarMessage = message
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), FoldersHubUiState())

    fun addWatchedFolder(treeUri: Uri) {
        viewModelScope.launch {
            val (folder, count) = repository.addWatchedFolder(treeUri)
            // A count of 0 picks the second text, which says photos will be indexed when the app
            // opens.
            snackbarMessage.value = if (count > 0) {
                "Watching \"$folder\" — queued $count photos for OCR"
            } else {
                "Watching \"$folder\" — photos will index on app open"
            }
        }
    }

    fun toggleAutoImport(folderId: Long, enabled: Boolean) {
        viewModelScope.launch {
            repository.setFolderAutoImport(folderId, enabled)
        }
    }

    fun toggleIncludeSubfolders(folderId: Long, include: Boolean) {
        viewModelScope.launch {
            repository.setFolderIncludeSubfolders(folderId, include)
        }
    }

    fun removeFolder(folderId: Long) {
        viewModelScope.launch {
            repository.removeWatchedFolder(folderId)
            // This is set only after removal returns; if the call throws, no message appears.
            snackbarMessage.value = "Removed watched folder and its index entries"
        }
    }

    fun syncFoldersNow() {
        viewModelScope.launch {
            val queued = repository.syncWatchedFoldersNow()
            snackbarMessage.value = if (queued > 0) {
                "Found $queued new or updated photos in watched folders"
            } else {
                "Watched folders are up to date"
            }
        }
    }

    fun reindexAllPhotos() {
        viewModelScope.launch {
            val rebuilt = repository.reindexAllPhotos()
            snackbarMessage.value = if (rebuilt > 0) {
                "Queued $rebuilt photos for offline re-indexing"
            } else {
                "No photos to re-index"
            }
        }
    }

    fun clearSnackbar() {
        snackbarMessage.value = null
    }

    class Factory(
        private val repository: PhotoOcrRepository
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds FoldersHubViewModel, so the cast holds only
         * when that class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FoldersHubViewModel(repository) as T
        }
    }
}
