/*
 * Builds the photo detail screen state by merging the repository's live photo record with local UI
 * controls kept in one MutableStateFlow. On each emission it decodes the photo's stored text-block
 * JSON. While editing, it shows the draft text and notes from the controls instead of the saved
 * values. User actions only rewrite the controls or launch repository calls, and the combined
 * state then refreshes on its own. startEditing and togglePinned read the latest uiState, so they
 * do nothing until a photo has been emitted.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.NormalizedTextBlock
import com.example.data.repository.PhotoOcrRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class PhotoDetailViewModel(
    private val photoId: Long,
    private val repository: PhotoOcrRepository,
) : ViewModel() {

    private val json = Json { ignoreUnknownKeys = true }

    private val _controls = MutableStateFlow(DetailLocalControls())

    /**
     * Upstream is collected only while the screen subscribes, plus a 5-second grace period; until
     * the first photo arrives the state is the default one with a null photo.
     */
    val uiState: StateFlow<PhotoDetailUiState> = combine(
        repository.observePhotoById(photoId),
        _controls,
    ) { photo, controls ->
        val blocks = photo?.let {
            // Malformed or incompatible JSON gives an empty block list instead of failing the
            // flow, and a null photo gives an empty list as well.
            runCatching {
                json.decodeFromString(
                    ListSerializer(NormalizedTextBlock.serializer()),
                    it.textBlocksJson,
                )
            }.getOrElse { emptyList() }
        } ?: emptyList()

        // Outside edit mode the saved values are shown, so stale drafts left by cancelEditing are
        // ignored; startEditing reseeds them from the photo.
        val draftText = if (controls.isEditing) controls.draftText else (photo?.extractedText.orEmpty())
        val draftNotes = if (controls.isEditing) controls.draftNotes else (photo?.userNotes.orEmpty())

        PhotoDetailUiState(
            photo = photo,
            textBlocks = blocks,
            showTextOverlay = controls.showTextOverlay,
            selectedBlockIndex = controls.selectedBlockIndex,
            isEditing = controls.isEditing,
            draftText = draftText,
            draftNotes = draftNotes,
            snackbarMessage = controls.snackbarMessage,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PhotoDetailUiState())

    fun toggleTextOverlay() {
        // Clearing the selection means no block stays highlighted after the overlay is hidden and
        // shown again.
        _controls.update { it.copy(showTextOverlay = !it.showTextOverlay, selectedBlockIndex = null) }
    }

    fun selectBlock(index: Int, blockText: String) {
        // Newlines become spaces and the preview is cut to 48 characters, so "Line one\nLine two"
        // shows as "Line one Line two".
        val preview = blockText.replace("\n", " ").take(48)
        _controls.update {
            it.copy(
                selectedBlockIndex = index,
                snackbarMessage = "Copied block: \"$preview\"",
            )
        }
    }

    fun startEditing() {
        val photo = uiState.value.photo ?: return
        _controls.update { it.copy(isEditing = true, draftText = photo.extractedText, draftNotes = photo.userNotes) }
    }

    fun cancelEditing() {
        _controls.update { it.copy(isEditing = false) }
    }

    fun onDraftTextChanged(value: String) {
        _controls.update { it.copy(draftText = value) }
    }

    fun onDraftNotesChanged(value: String) {
        _controls.update { it.copy(draftNotes = value) }
    }

    fun saveEdits() {
        // The drafts are captured before launching, so the values saved are those present at the
        // moment of the tap.
        val controls = _controls.value
        viewModelScope.launch {
            repository.updateExtractedText(photoId, controls.draftText, controls.draftNotes)
            // Edit mode closes only after the repository update has returned.
            _controls.update { it.copy(isEditing = false, snackbarMessage = "Updated text & FTS4 search index") }
        }
    }

    fun togglePinned() {
        val photo = uiState.value.photo ?: return
        viewModelScope.launch {
            // The new pinned state reaches the screen only through observePhotoById, not through
            // the controls.
            repository.togglePinned(photo.id, photo.isPinned)
        }
    }

    fun rescanOcr() {
        viewModelScope.launch {
            repository.rescanPhoto(photoId)
            _controls.update { it.copy(snackbarMessage = "Queued photo for ML Kit OCR re-scan") }
        }
    }

    fun notifyCopiedAll() {
        _controls.update { it.copy(snackbarMessage = "Copied text to clipboard") }
    }

    fun notifyOpenPhotoFailed() {
        _controls.update { it.copy(snackbarMessage = "No photos app available to open this image") }
    }

    /**
     * Messages stay in the state until cleared, so the screen must call this after showing one or
     * it will be shown again.
     */
    fun clearSnackbar() {
        _controls.update { it.copy(snackbarMessage = null) }
    }

    class Factory(
        private val photoId: Long,
        private val repository: PhotoOcrRepository,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a PhotoDetailViewModel is always built, so the cast holds only
         * when that class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PhotoDetailViewModel(photoId, repository) as T
    }
}
