package com.example.data.local

/**
 * Aggregated row for per-folder photo counts.
 */
data class FolderPhotoCount(
    val folderId: Long,
    val photoCount: Int
)
