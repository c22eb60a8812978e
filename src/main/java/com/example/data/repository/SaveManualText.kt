/*
 * Saves user-entered text and notes for a photo after trimming both, recounting words from the
 * text and stamping the current time.
 */
package com.example.data.repository

import com.example.data.ocr.MlKitOcrEngine

suspend fun PhotoOcrRepository.saveManualText(
    text: String,
    notes: String,
    photoId: Long
) {
    val cleanedText = text.trim()
    val cleanedNotes = notes.trim()
    val wordCount = MlKitOcrEngine.countWords(cleanedText)
    // Either field non-blank after trimming gives COMPLETED; both blank gives NO_TEXT.
    val status = if (cleanedText.isNotEmpty() || cleanedNotes.isNotEmpty()) "COMPLETED" else "NO_TEXT"
    photoDao.updateManualText(photoId, cleanedText, cleanedNotes, wordCount, status, System.currentTimeMillis())
}
