package com.example.data.local

import androidx.room.Entity
import androidx.room.Fts4

/**
 * FTS (Full-Text Search) table mapping to text searchable fields.
 * Backed by the FTS4 engine.
 */
@Entity(tableName = "photo_ocr_fts")
@Fts4(contentEntity = PhotoOcrEntity::class)
data class PhotoOcrFts(
    val extractedText: String,
    val userNotes: String
)
