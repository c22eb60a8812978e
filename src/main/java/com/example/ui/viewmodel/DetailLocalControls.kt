package com.example.ui.viewmodel

/**
 * View-owned state of the detail screen: presentation toggles, the block the user
 * selected, the text and notes drafts being edited, and a pending snackbar message.
 */
internal data class DetailLocalControls(
    val showTextOverlay: Boolean = true,
    val selectedBlockIndex: Int? = null,
    val isEditing: Boolean = false,
    val draftText: String = "",
    val draftNotes: String = "",
    val snackbarMessage: String? = null,
)
