package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A folder selected by the user, referenced by its tree URI, along with its
 * auto-import settings and the state of its last sync.
 */
@Entity(
    tableName = "watched_folders",
    indices = [Index(value = ["treeUri"], unique = true)]
)
data class WatchedFolderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val treeUri: String,
    val displayName: String,
    val isAutoImportEnabled: Boolean = true,
    val includeSubfolders: Boolean = false,
    val hasPermissionError: Boolean = false,
    val lastSyncedAt: Long? = null,
    val lastImportedCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
