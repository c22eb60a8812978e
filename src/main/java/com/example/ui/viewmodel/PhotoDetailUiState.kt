/*
 * Bundles the photo detail screen's state into one value: the photo record, its text blocks,
 * overlay, selection and editing flags, drafts and a pending message.
 */
package com.example.ui.viewmodel

import com.example.data.local.PhotoOcrEntity
import com.example.data.model.NormalizedTextBlock

/**
 * The defaults give the state before anything loads: no photo or blocks, overlay shown, nothing
 * selected, not editing, empty drafts, no message.
 */
data class PhotoDetailUiState(
    val photo: PhotoOcrEntity? = null,
    val textBlocks: List<NormalizedTextBlock> = emptyList(),
    val showTextOverlay: Boolean = true,
    val selectedBlockIndex: Int? = null,
    val isEditing: Boolean = false,
    val draftText: String = "",
    val draftNotes: String = "",
    val snackbarMessage: String? = null
)
