package com.example.data.local

/**
 * Index stats aggregate.
 */
data class DbIndexStats(
    val totalPhotos: Int,
    val indexedPhotos: Int,
    val totalWords: Int
)
