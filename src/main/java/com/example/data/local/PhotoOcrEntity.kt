package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Represents the local SQLite database record for an indexed Photo.
 *
 * imageUri is unique, so REPLACE in insertPhoto removes the existing row for that URI and writes a
 * new one. With id left at 0, that row gets a fresh id and default pin and notes. The ocrStatus
 * strings must match the literals in the DAO queries. The timestamp defaults take effect when the
 * object is built, not when the row is inserted.
 *
 * @param id Primary key (auto-incrementing)
 * @param imageUri URI of the image
 * @param fileName Original file/title name
 * @param folderId ID of the folder the photo belongs to
 * @param sourceSignature Signature used to detect modified images
 * @param aspectRatio Width-to-height ratio for the display grid
 * @param extractedText The text found by OCR
 * @param userNotes Custom descriptions typed by users for searchability
 * @param textBlocksJson JSON array describing the recognized text blocks
 * @param wordCount Number of indexed words
 * @param isPinned Favorite flag
 * @param ocrStatus OCR state, e.g. 'PENDING' or 'COMPLETED'
 * @param lastModified Epoch timestamp when the photo was last modified on device
 * @param createdAt Timestamp of local database indexing
 * @param indexedAt Epoch when OCR was successfully run
 */
@Entity(
    tableName = "photo_ocr",
    indices = [Index(value = ["imageUri"], unique = true)]
)
data class PhotoOcrEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val imageUri: String,
    val fileName: String = "",
    val folderId: Long,
    val sourceSignature: String,
    val aspectRatio: Float = 1.0f, // default square ratio
    val extractedText: String = "",
    val userNotes: String = "",
    val textBlocksJson: String = "[]",
    val wordCount: Int = 0,
    val isPinned: Boolean = false,
    val ocrStatus: String = "PENDING",
    val lastModified: Long = System.currentTimeMillis(),
    val createdAt: Long = System.currentTimeMillis(),
    val indexedAt: Long? = null
)
