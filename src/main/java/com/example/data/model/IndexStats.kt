/*
 * Photo, indexed-photo and word counts plus the index database size in bytes, all defaulting to
 * zero.
 */
package com.example.data.model

data class IndexStats(
    val totalPhotos: Int = 0,
    val indexedPhotos: Int = 0,
    val totalWords: Int = 0,
    val indexDatabaseBytes: Long = 0
)
