/*
 * Turns the photo repository's flows plus local search, filter and snackbar state into one
 * LibraryUiState stream for the library screen, and forwards user and lifecycle actions to the
 * repository. Queries pass through a debounce into repository.observeSearch, and those results are
 * combined with the full photo list, watched folders and indexing progress. The selected filter
 * then narrows only the search results. Action methods run in viewModelScope, and some set a
 * snackbar message that stays in uiState until clearSnackbar resets it.
 */
package com.example.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.local.PhotoOcrEntity
import com.example.data.model.IndexingProgress
import com.example.data.model.LibraryFilter
import com.example.data.repository.PhotoOcrRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LibraryViewModel(
    private val repository: PhotoOcrRepository
) : ViewModel() {

    private val searchQuery = MutableStateFlow("")
    private val selectedFilter = MutableStateFlow(LibraryFilter.ALL)
    private val snackbarMessage = MutableStateFlow<String?>(null)

    /**
     * Typing "cat" quickly yields one search once the query is still for 150 ms, and flatMapLatest
     * drops the previous search flow whenever a new query arrives.
     */
    private val searchResultsFlow = searchQuery
        .debounce(150)
        .flatMapLatest { query -> repository.observeSearch(query) }

    /**
     * The seven flows are combined in array form, so each value is read by position and the
     * indices below must follow this argument order. Nothing is emitted until every source has
     * emitted once. stateIn keeps the upstream alive for 5 seconds after the last collector
     * leaves.
     */
    val uiState: StateFlow<LibraryUiState> = combine(
        searchResultsFlow,
        repository.observeAllPhotos(),
        searchQuery,
        selectedFilter,
        repository.indexingProgress,
        repository.observeWatchedFolders(),
        snackbarMessage
    ) { args ->
        val allPhotos = args[1] as List<PhotoOcrEntity>

        @Suppress("UNCHECKED_CAST")
        val searchResults = args[0] as List<PhotoOcrEntity>
        val query = args[2] as String
        val filter = args[3] as LibraryFilter
        val progress = args[4] as IndexingProgress
        val foldersList = args[5] as List<*>
        val message = args[6] as String?

        val filtered = when (filter) {
            // Filters apply to the search results only, while totalLibraryCount counts every
            // photo, so the screen can show 3 results out of 40.
            LibraryFilter.ALL -> searchResults
            LibraryFilter.WITH_TEXT -> searchResults.filter {
                // Finished OCR with blank or whitespace-only text does not count as having text.
                it.ocrStatus == "COMPLETED" && it.extractedText.isNotBlank()
            }
            LibraryFilter.PINNED -> searchResults.filter { it.isPinned }
            // Queued and in-progress photos are grouped together.
            LibraryFilter.PENDING -> searchResults.filter {
                it.ocrStatus == "PENDING" || it.ocrStatus == "INDEXING"
            }
        }

        LibraryUiState(
            photos = filtered,
            totalLibraryCount = allPhotos.size,
            searchQuery = query,
            indexingProgress = progress,
            selectedFilter = filter,
            watchedFoldersCount = foldersList.size,
            snackbarMessage = message
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = LibraryUiState()
    )

    fun onAppOpened() {
        viewModelScope.launch {
            repository.syncWatchedFoldersOnAppOpen()
        }
    }

    /** Called when process returns to foreground */
    fun onAppResumedAfterBackground() {
        viewModelScope.launch {
            repository.syncWatchedFoldersNow()
        }
    }

    fun onSearchQueryChanged(query: String) {
        searchQuery.value = query
    }

    fun onFilterSelected(filter: LibraryFilter) {
        selectedFilter.value = filter
    }

    fun addWatchedFolder(treeUri: Uri) {
        viewModelScope.launch {
            // The repository returns the folder name and the number of photos queued, and a zero
            // count selects the second message.
            val (name, queued) = repository.addWatchedFolder(treeUri)
            snackbarMessage.value = if (queued > 0) {
                "Watching \"$name\" — queued $queued photos for OCR"
            } else {
                "Watching \"$name\" — photos will index on app open"
            }
        }
    }

    fun syncFoldersNow() {
        viewModelScope.launch {
            val found = repository.syncWatchedFoldersNow()
            snackbarMessage.value = if (found > 0) {
                "Found $found new or updated photos in watched folders"
            } else {
                "Watched folders are up to date"
            }
        }
    }

    fun togglePin(photo: PhotoOcrEntity) {
        viewModelScope.launch {
            // The id is sent with the pin state that this photo object currently holds.
            repository.togglePinned(photo.id, photo.isPinned)
        }
    }

    fun dismissSyncBanner() {
        repository.dismissSyncBanner()
    }

    fun clearSnackbar() {
        snackbarMessage.value = null
    }

    class Factory(
        private val repository: PhotoOcrRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LibraryViewModel(repository) as T
        }
    }
}
