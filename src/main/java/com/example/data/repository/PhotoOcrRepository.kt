/*
 * Keeps a local index of photos from user-chosen folder trees in step with the files on disk, and
 * runs text recognition over them in the background. Each folder scan inserts new files as
 * PENDING, marks changed ones for reindexing and deletes vanished ones, and every scan runs under
 * one mutex. Syncs signal a conflated channel, which a single long-lived worker reads to drain
 * PENDING photos batch by batch, moving each to INDEXING and then to COMPLETED, NO_TEXT or FAILED.
 * One shared StateFlow carries progress for the UI and is updated by both the sync methods and the
 * worker. Search text is turned into a prefix-match full-text query.
 */
package com.example.data.repository

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.data.local.PhotoOcrDao
import com.example.data.local.PhotoOcrEntity
import com.example.data.local.WatchedFolderDao
import com.example.data.local.WatchedFolderEntity
import com.example.data.model.IndexStats
import com.example.data.model.IndexingProgress
import com.example.data.ocr.MlKitOcrEngine
import com.example.data.sync.FolderSyncScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PhotoOcrRepository(
    internal val context: Context,
    internal val photoDao: PhotoOcrDao,
    private val folderDao: WatchedFolderDao,
    private val ocrEngine: MlKitOcrEngine,
    private val folderScanner: FolderSyncScanner
) {
    /**
     * SupervisorJob keeps a failure in one launched child from cancelling the other, and the IO
     * dispatcher suits the database and file work they do.
     */
    private val workerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With a conflated channel, trySend never waits and never fails for lack of room, so many
     * triggers sent during a drain collapse into one pending signal; because a drain loops until
     * nothing is pending, that single extra pass covers every row marked in the meantime.
     */
    private val ocrTrigger = Channel<Unit>(Channel.CONFLATED)
    /**
     * Every call to syncSingleFolderInternal runs under this lock; without it, two scans of one
     * folder could both see a URI as missing and insert it twice.
     */
    private val syncMutex = Mutex()
    /**
     * Once set, later app-open calls skip the rescan and only nudge the OCR worker.
     */
    private var startupSyncCompleted = false

    /**
     * This is internal rather than private, and the repository itself is handed to
     * IndexingProgressCollector and IndexStatsFlow, so code outside this class can reach it.
     */
    internal val _indexingProgress = MutableStateFlow(IndexingProgress())
    val indexingProgress: StateFlow<IndexingProgress> = _indexingProgress.asStateFlow()

    init {
        // Photos left in INDEXING by a previous process are reset, then the queue is drained on every trigger.
        workerScope.launch {
            // The reset finishes before the loop below takes its first signal, because both run in
            // the same coroutine.
            photoDao.resetInterruptedIndexing()
            // The loop suspends until a signal arrives and ignores its value; it ends only if the
            // channel is closed.
            for (signal in ocrTrigger) {
                drainPendingOcrQueue()
            }
        }
        workerScope.launch {
            photoDao.observePendingCount().collect(IndexingProgressCollector(this@PhotoOcrRepository))
        }
    }

    fun observeAllPhotos(): Flow<List<PhotoOcrEntity>> = photoDao.observeAllPhotos()

    fun observeSearch(query: String): Flow<List<PhotoOcrEntity>> {
        // A query such as "!!" cleans down to an empty string, and then the full photo list is
        // shown instead of an empty match.
        val ftsQuery = buildFtsQuery(query)
        return if (ftsQuery.isBlank()) photoDao.observeAllPhotos() else photoDao.observeFtsSearch(ftsQuery)
    }

    fun observePhotoById(id: Long): Flow<PhotoOcrEntity?> = photoDao.observePhotoById(id)

    fun observeWatchedFolders(): Flow<List<WatchedFolderEntity>> = folderDao.observeAllFolders()

    fun observeFolderPhotoCounts(): Flow<Map<Long, Int>> =
        FolderPhotoCountsFlow(photoDao.observeFolderPhotoCounts())

    fun observeIndexStats(): Flow<IndexStats> = IndexStatsFlow(photoDao.observeIndexStats(), this)

    fun dismissSyncBanner() {
        // Only the new-photo count is cleared; scan and batch fields are left as they are.
        _indexingProgress.update { it.copy(lastSyncNewCount = 0) }
    }

    suspend fun syncWatchedFoldersOnAppOpen(): Int = withContext(Dispatchers.IO) {
        // This still triggers OCR, so pending rows left over from earlier work get processed, but
        // it reports 0 new photos.
        if (startupSyncCompleted) {
            ocrTrigger.trySend(Unit)
            return@withContext 0
        }
        startupSyncCompleted = true
        syncWatchedFoldersNow()
    }

    suspend fun syncWatchedFoldersNow(): Int = withContext(Dispatchers.IO) {
        var totalAdded = 0
        // totalAdded lives outside the lock so its value survives the early return@withLock; with
        // no enabled folders, the result is 0 and the progress fields are left untouched.
        syncMutex.withLock {
            val folders = folderDao.getEnabledFolders()
            if (folders.isEmpty()) {
                ocrTrigger.trySend(Unit)
                return@withLock
            }

            // Folders are scanned one after another while the lock is held, and activeFolderName
            // follows whichever folder is being scanned.
            folders.forEach { folder ->
                _indexingProgress.update { it.copy(isScanningFolders = true, activeFolderName = folder.displayName) }
                // lastSyncNewCount reports the sum over all enabled folders, not per folder.
                totalAdded += syncSingleFolderInternal(folder)
            }
            _indexingProgress.update {
                it.copy(
                    isScanningFolders = false,
                    activeFolderName = null,
                    lastSyncNewCount = totalAdded
                )
            }
            ocrTrigger.trySend(Unit)
        }
        totalAdded
    }

    suspend fun addWatchedFolder(treeUri: Uri): Pair<String, Int> = withContext(Dispatchers.IO) {
        // If taking the persistable permission throws, the error is swallowed and the folder is
        // still recorded and scanned.
        runCatching {
            context.contentResolver.takePersistableUriPermission(
                treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        val displayName = folderScanner.resolveFolderDisplayName(treeUri)
        // Adding the same tree URI string again reuses the existing row and refreshes its name
        // through restoreFolderAccess instead of creating a duplicate.
        val existing = folderDao.getByTreeUri(treeUri.toString())
        val folderId = if (existing == null) {
            folderDao.insertFolder(
                WatchedFolderEntity(
                    treeUri = treeUri.toString(),
                    displayName = displayName
                )
            )
        } else {
            folderDao.restoreFolderAccess(existing.id, displayName)
            existing.id
        }

        val folder = folderDao.getById(folderId)
        // If the row cannot be read back, nothing is scanned and the count is 0, but OCR is still
        // triggered below; the result pairs the display name with the count of new plus changed
        // photos.
        val syncedCount = if (folder != null) {
            syncMutex.withLock {
                _indexingProgress.update { it.copy(isScanningFolders = true, activeFolderName = folder.displayName) }
                val imported = syncSingleFolderInternal(folder)
                _indexingProgress.update {
                    // Unlike syncWatchedFoldersNow, which stores the total over all folders, this
                    // sets lastSyncNewCount to this one folder's count alone.
                    it.copy(isScanningFolders = false, activeFolderName = null, lastSyncNewCount = imported)
                }
                imported
            }
        } else {
            0
        }
        ocrTrigger.trySend(Unit)
        displayName to syncedCount
    }

    suspend fun setFolderAutoImport(folderId: Long, enabled: Boolean): Unit = withContext(Dispatchers.IO) {
        folderDao.setAutoImportEnabled(folderId, enabled)
        // Turning the flag off only stores it; photos already indexed from the folder are kept.
        if (enabled) {
            folderDao.getById(folderId)?.let { folder ->
                syncMutex.withLock {
                    syncSingleFolderInternal(folder)
                }
                ocrTrigger.trySend(Unit)
            }
        }
    }

    suspend fun setFolderIncludeSubfolders(folderId: Long, includeSubfolders: Boolean): Unit =
        withContext(Dispatchers.IO) {
            folderDao.setIncludeSubfolders(folderId, includeSubfolders)
            val folder = folderDao.getById(folderId)
            // Only folders with auto-import on are rescanned; any photo the new scan no longer
            // returns is deleted by the removal step in syncSingleFolderInternal.
            if (folder != null && folder.isAutoImportEnabled) {
                syncMutex.withLock {
                    syncSingleFolderInternal(folder)
                }
                ocrTrigger.trySend(Unit)
            }
        }

    suspend fun removeWatchedFolder(folderId: Long): Unit = withContext(Dispatchers.IO) {
        // The folder's photos are deleted before the folder row itself.
        photoDao.deleteByFolderId(folderId)
        folderDao.deleteById(folderId)
    }

    suspend fun rescanPhoto(photoId: Long): Unit = withContext(Dispatchers.IO) {
        // Putting the photo back to PENDING is enough for the next drain to fetch it again.
        photoDao.updateStatus(photoId, "PENDING")
        ocrTrigger.trySend(Unit)
    }

    suspend fun reindexAllPhotos(): Int = withContext(Dispatchers.IO) {
        val count = photoDao.markAllPendingForReindex()
        // No signal is sent when no row was marked, since a drain would find nothing to do.
        if (count > 0) {
            ocrTrigger.trySend(Unit)
        }
        count
    }

    suspend fun updateExtractedText(photoId: Long, newText: String, newNotes: String): Unit =
        withContext(Dispatchers.IO) {
            saveManualText(newText, newNotes, photoId)
        }

    suspend fun togglePinned(photoId: Long, currentlyPinned: Boolean): Unit = withContext(Dispatchers.IO) {
        // This writes the inverse of the caller's value without reading the row, so the result is
        // only right if currentlyPinned is current.
        photoDao.updatePinned(photoId, !currentlyPinned)
    }

    private suspend fun syncSingleFolderInternal(folder: WatchedFolderEntity): Int {
        val folderUri = Uri.parse(folder.treeUri)
        val scanResult = folderScanner.scanFolder(folderUri, folder.includeSubfolders)
        // On a permission error, the sync time is stamped with a count of 0 and the method returns
        // before any photo is touched, so existing photos are kept rather than deleted as missing.
        if (scanResult.hasPermissionError) {
            folderDao.updateSyncResult(folder.id, System.currentTimeMillis(), 0, hasPermissionError = true)
            return 0
        }

        val scannedPhotos = scanResult.photos
        var importedCount = 0
        // Matching compares documentUri.toString() with the stored imageUri, so both strings must
        // be formed the same way.
        val existingByUri = photoDao.getPhotosForFolder(folder.id).associateBy { it.imageUri }
        val scannedUris = HashSet<String>(scannedPhotos.size)

        scannedPhotos.forEach { discovered ->
            val uriString = discovered.documentUri.toString()
            scannedUris += uriString
            val existing = existingByUri[uriString]
            // For example, with three scanned files where one is new, one has a changed signature
            // and one is unchanged, the method inserts one row, marks one for reindexing, skips
            // the third, and importedCount ends at 2.
            if (existing == null) {
                // The aspect ratio is read from the file only for new or changed files; unchanged
                // files cost no read.
                val ratio = ocrEngine.readAspectRatio(discovered.documentUri)
                photoDao.insertPhoto(
                    PhotoOcrEntity(
                        imageUri = uriString,
                        folderId = folder.id,
                        fileName = discovered.displayName,
                        sourceSignature = discovered.signature,
                        aspectRatio = ratio,
                        lastModified = discovered.lastModified,
                        ocrStatus = "PENDING"
                    )
                )
                importedCount++
            } else if (existing.sourceSignature != discovered.signature) {
                val ratio = ocrEngine.readAspectRatio(discovered.documentUri)
                photoDao.markModifiedForReindex(
                    id = existing.id,
                    fileName = discovered.displayName,
                    sourceSignature = discovered.signature,
                    aspectRatio = ratio,
                    lastModified = discovered.lastModified
                )
                importedCount++
            }
        }

        // Photos no longer present in the folder are dropped from the index.
        val removedIds = existingByUri
            .filterKeys { it !in scannedUris }
            .values
            .map { it.id }
        // For example, if the folder held URIs a, b and c and the scan returned only a and c, b's
        // id is deleted here.
        if (removedIds.isNotEmpty()) {
            photoDao.deleteByIds(removedIds)
        }

        folderDao.updateSyncResult(folder.id, System.currentTimeMillis(), importedCount, hasPermissionError = false)
        return importedCount
    }

    private suspend fun drainPendingOcrQueue() {
        // The pending list is fetched again after each batch, so photos marked PENDING while a
        // batch runs are picked up; the loop returns only when a fetch comes back empty.
        while (true) {
            val batch = photoDao.getPendingPhotos()
            if (batch.isEmpty()) return

            for (photo in batch) {
                photoDao.updateStatus(photo.id, "INDEXING")
                // Any exception from recognition becomes null and marks only this photo FAILED, so
                // one bad image does not stop the batch.
                val result = runCatching {
                    ocrEngine.recognizeFromUri(Uri.parse(photo.imageUri))
                }.getOrNull()

                _indexingProgress.update {
                    // Counted before the result is stored, so a pending count that drops to zero
                    // (and resets the batch) never comes ahead of this photo's count.
                    it.copy(completedInCurrentBatch = it.completedInCurrentBatch + 1)
                }

                if (result != null) {
                    // Recognized text that is empty or only whitespace gives NO_TEXT; anything
                    // else gives COMPLETED, with indexedAt set to the current wall-clock time.
                    photoDao.updateOcrResult(
                        id = photo.id,
                        extractedText = result.extractedText,
                        textBlocksJson = result.textBlocksJson,
                        wordCount = result.wordCount,
                        ocrStatus = if (result.extractedText.isBlank()) "NO_TEXT" else "COMPLETED",
                        indexedAt = System.currentTimeMillis()
                    )
                } else {
                    photoDao.updateStatus(photo.id, "FAILED")
                }
            }
        }
    }

    companion object {
        /**
         * The query is split on runs of whitespace, then every character except letters, digits
         * and underscore is stripped from each term, empty terms are dropped, and a trailing star
         * makes each term a prefix match. For example, "  don't  stop-now " becomes "dont*
         * stopnow*", and a blank input gives "".
         */
        fun buildFtsQuery(rawQuery: String): String {
            val terms = rawQuery.trim()
                .split("\\s+".toRegex())
                .map { it.replace("[^\\p{L}\\p{N}_]".toRegex(), "") }
                .filter { it.isNotBlank() }
            return terms.joinToString(" ") { "$it*" }
        }
    }
}
