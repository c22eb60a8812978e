package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object (DAO) for OCR photo records.
 */
@Dao
interface PhotoOcrDao {

    /**
     * Insert or update OCR metadata details of an image.
     * Uses the REPLACE conflict strategy so that inserts act as upserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhoto(entity: PhotoOcrEntity): Long

    /**
     * Retrieve all OCR photos in real-time as a Coroutine Flow.
     */
    @Query("SELECT * FROM photo_ocr ORDER BY createdAt DESC")
    fun observeAllPhotos(): Flow<List<PhotoOcrEntity>>

    /**
     * Retrieve a single photo's OCR/notes record by local database ID in real-time.
     */
    @Query("SELECT * FROM photo_ocr WHERE id = :id")
    fun observePhotoById(id: Long): Flow<PhotoOcrEntity?>

    /**
     * Retrieve a single photo's OCR/notes record by local database ID.
     */
    @Query("SELECT * FROM photo_ocr WHERE id = :id")
    suspend fun getPhotoById(id: Long): PhotoOcrEntity?

    /**
     * Retrieve all photo records belonging to a folder.
     */
    @Query("SELECT * FROM photo_ocr WHERE folderId = :folderId")
    suspend fun getPhotosForFolder(folderId: Long): List<PhotoOcrEntity>

    /**
     * Observe the number of photos per folder.
     */
    @Query("SELECT folderId, COUNT(*) AS photoCount FROM photo_ocr GROUP BY folderId")
    fun observeFolderPhotoCounts(): Flow<List<FolderPhotoCount>>

    /**
     * SQLite FTS4 search query.
     * Matches tokens with wildcard suffixes (e.g., "hello*") to support real-time autocomplete search terms.
     */
    @Query("""
        SELECT photo_ocr.* FROM photo_ocr 
        INNER JOIN photo_ocr_fts ON photo_ocr.rowid = photo_ocr_fts.rowid 
        WHERE photo_ocr_fts MATCH :ftsQuery 
        ORDER BY photo_ocr.createdAt DESC
    """)
    fun observeFtsSearch(ftsQuery: String): Flow<List<PhotoOcrEntity>>

    /**
     * Get index stats aggregate.
     *
     * Each column is a scalar subquery, so exactly one row comes back even when the table is
     * empty, and the Flow never emits null. SUM over zero rows gives NULL, so COALESCE turns it
     * into 0. An empty table emits (0, 0, 0). The 'INDEXED' literal must match the status string
     * that callers pass to updateOcrResult.
     */
    @Query("""
        SELECT 
            (SELECT COUNT(*) FROM photo_ocr) AS totalPhotos, 
            (SELECT COUNT(*) FROM photo_ocr WHERE ocrStatus = 'INDEXED') AS indexedPhotos, 
            (SELECT COALESCE(SUM(wordCount), 0) FROM photo_ocr) AS totalWords
    """)
    fun observeIndexStats(): Flow<DbIndexStats>

    /**
     * Store the OCR output for a photo.
     */
    @Query("UPDATE photo_ocr SET extractedText = :extractedText, textBlocksJson = :textBlocksJson, wordCount = :wordCount, ocrStatus = :ocrStatus, indexedAt = :indexedAt WHERE id = :id")
    suspend fun updateOcrResult(id: Long, extractedText: String, textBlocksJson: String, wordCount: Int, ocrStatus: String, indexedAt: Long)

    /**
     * Update manually edited text and notes for a photo.
     */
    @Query("UPDATE photo_ocr SET extractedText = :extractedText, userNotes = :userNotes, wordCount = :wordCount, ocrStatus = :ocrStatus, indexedAt = :indexedAt WHERE id = :id")
    suspend fun updateManualText(id: Long, extractedText: String, userNotes: String, wordCount: Int, ocrStatus: String, indexedAt: Long)

    /**
     * Update the OCR status of a photo.
     */
    @Query("UPDATE photo_ocr SET ocrStatus = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    /**
     * Update pinned/starred status.
     */
    @Query("UPDATE photo_ocr SET isPinned = :isPinned WHERE id = :id")
    suspend fun updatePinned(id: Long, isPinned: Boolean)

    /**
     * Refresh the file metadata of a changed photo and queue it for indexing again.
     */
    @Query("UPDATE photo_ocr SET fileName = :fileName, sourceSignature = :sourceSignature, aspectRatio = :aspectRatio, lastModified = :lastModified, ocrStatus = 'PENDING' WHERE id = :id")
    suspend fun markModifiedForReindex(id: Long, fileName: String, sourceSignature: String, aspectRatio: Float, lastModified: Long)

    /**
     * Queue every photo for indexing again; returns the number of updated rows.
     */
    @Query("UPDATE photo_ocr SET ocrStatus = 'PENDING'")
    suspend fun markAllPendingForReindex(): Int

    /**
     * Put photos left in processing state back into the pending queue.
     */
    @Query("UPDATE photo_ocr SET ocrStatus = 'PENDING' WHERE ocrStatus = 'PROCESSING'")
    suspend fun resetInterruptedIndexing()

    /**
     * Delete records by their IDs.
     */
    @Query("DELETE FROM photo_ocr WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    /**
     * Delete all records belonging to a folder.
     */
    @Query("DELETE FROM photo_ocr WHERE folderId = :folderId")
    suspend fun deleteByFolderId(folderId: Long)

    /**
     * Fetch the records waiting to be indexed, oldest first.
     */
    @Query("SELECT * FROM photo_ocr WHERE ocrStatus = 'PENDING' ORDER BY createdAt ASC")
    suspend fun getPendingPhotos(): List<PhotoOcrEntity>

    /**
     * Get total pending/failed count in real-time.
     */
    @Query("SELECT COUNT(*) FROM photo_ocr WHERE ocrStatus IN ('PENDING', 'FAILED')")
    fun observePendingCount(): Flow<Int>
}
