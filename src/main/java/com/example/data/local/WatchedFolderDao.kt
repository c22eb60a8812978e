package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for watched folder record schema table.
 */
@Dao
interface WatchedFolderDao {

    /**
     * Insert a new watched folder, overwriting duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolder(folder: WatchedFolderEntity): Long

    /**
     * Reactive Query of all watched folders.
     */
    @Query("SELECT * FROM watched_folders ORDER BY displayName ASC")
    fun observeAllFolders(): Flow<List<WatchedFolderEntity>>

    /**
     * Query for folder matching tree URI.
     */
    @Query("SELECT * FROM watched_folders WHERE treeUri = :treeUri LIMIT 1")
    suspend fun getByTreeUri(treeUri: String): WatchedFolderEntity?

    /**
     * Get folder by database ID.
     */
    @Query("SELECT * FROM watched_folders WHERE id = :id")
    suspend fun getById(id: Long): WatchedFolderEntity?

    /**
     * Get enabled folders for background synchronization.
     */
    @Query("SELECT * FROM watched_folders WHERE isAutoImportEnabled = 1")
    suspend fun getEnabledFolders(): List<WatchedFolderEntity>

    /**
     * Update auto-import enablement flag.
     */
    @Query("UPDATE watched_folders SET isAutoImportEnabled = :enabled WHERE id = :id")
    suspend fun setAutoImportEnabled(id: Long, enabled: Boolean)

    /**
     * Update include subfolders enablement flag.
     */
    @Query("UPDATE watched_folders SET includeSubfolders = :includeSubfolders WHERE id = :id")
    suspend fun setIncludeSubfolders(id: Long, includeSubfolders: Boolean)

    /**
     * Update sync outcomes: sync timestamp, imported count and permission error flag.
     */
    @Query("UPDATE watched_folders SET lastSyncedAt = :lastSyncedAt, lastImportedCount = :lastImportedCount, hasPermissionError = :hasPermissionError WHERE id = :id")
    suspend fun updateSyncResult(id: Long, lastSyncedAt: Long, lastImportedCount: Int, hasPermissionError: Boolean)

    /**
     * Update access restored state (resets error flag and updates name).
     */
    @Query("UPDATE watched_folders SET displayName = :displayName, hasPermissionError = 0 WHERE id = :id")
    suspend fun restoreFolderAccess(id: Long, displayName: String)

    /**
     * Delete a watched folder.
     */
    @Query("DELETE FROM watched_folders WHERE id = :id")
    suspend fun deleteById(id: Long)
}
