/*
 * These tests drive the photo repository directly, with no screen. Each test writes pictures under
 * storage/Pictures, then watchPictures serves the folder and adds it as a watched tree. indexed()
 * blocks until no row is waiting for or under OCR, and the test then checks the rows, search
 * results, folder state or stats. Since a test reads back after each write, every step runs in
 * order, and the database singleton is closed after each test.
 */
package com.example.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.TextLensApplication
import com.example.closeDatabase
import com.example.data.local.PhotoOcrEntity
import com.example.data.model.IndexingProgress
import com.example.data.model.NormalizedTextBlock
import com.example.serveStorage
import com.example.treeUri
import com.example.writeTextImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The data rules of issue 3, through the application's container: the real Room database, the
 * documents provider stand-in serving a temporary folder, and tesseract behind ML Kit's API.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataRulesTest {
    /**
     * The files live under Pictures in this root, which watchPictures serves.
     */
    @get:Rule val storage = TemporaryFolder()

    /**
     * Lazy, so the container is read only once the test runs, from the application Robolectric
     * built for that test.
     */
    private val repo by lazy {
        ApplicationProvider.getApplicationContext<TextLensApplication>().container.photoOcrRepository
    }

    @After fun tearDown() = closeDatabase()

    private fun picture(path: String, vararg lines: String) =
        File(storage.root, "Pictures/$path").also { writeTextImage(it, *lines) }

    /** The photos by file name, once none is waiting for or under OCR. */
    private fun indexed(): Map<String, PhotoOcrEntity> = runBlocking {
        withTimeout(60_000) {
            // This takes the first list in which no photo is PENDING or INDEXING; an empty list
            // already meets that. The wait gives up after 60 seconds.
            repo.observeAllPhotos().first { photos ->
                photos.none { it.ocrStatus == "PENDING" || it.ocrStatus == "INDEXING" }
            }
        }
    }.associateBy { it.fileName }

    /**
     * The !! throws if no row has that id.
     */
    private fun photo(id: Long) = runBlocking { repo.observePhotoById(id).first()!! }

    private fun search(query: String) = runBlocking { repo.observeSearch(query).first().map { it.fileName } }

    /**
     * single() throws unless exactly one folder is watched.
     */
    private fun folder() = runBlocking { repo.observeWatchedFolders().first().single() }

    private fun watchPictures(): Pair<String, Int> {
        serveStorage(storage.root)
        // The result pairs the folder's display name with the number of photos queued, as the
        // first test checks.
        return runBlocking { repo.addWatchedFolder(treeUri("Pictures")) }
    }

    @Test
    fun subfolderImagesOnlyWithIncludeSubfolders() {
        picture("top.png", "Top level")
        picture("Trips/deep.png", "Deep inside")
        // Only the top-level image is queued while subfolders are off.
        assertEquals("Pictures" to 1, watchPictures())
        assertEquals(setOf("top.png"), indexed().keys)

        val folderId = folder().id
        runBlocking { repo.setFolderIncludeSubfolders(folderId, true) }
        assertEquals(setOf("top.png", "deep.png"), indexed().keys)
        // Photo counts are keyed by folder id, and both images now belong to the one folder.
        assertEquals(mapOf(folderId to 2), runBlocking { repo.observeFolderPhotoCounts().first() })
    }

    @Test
    fun ocrGivesTextBlocksAndStatusesCountedInStats() {
        picture("receipt.png", "Coffee receipt", "Total twelve")
        picture("blank.png")
        File(storage.root, "Pictures/broken.png").writeText("not an image at all")
        File(storage.root, "Pictures/list.txt").writeText("Coffee list")
        watchPictures()
        val photos = indexed()
        // list.txt is not an image, so it gets no row; broken.png does get a row, even though it
        // cannot be decoded.
        assertEquals(setOf("receipt.png", "blank.png", "broken.png"), photos.keys)

        val receipt = photos.getValue("receipt.png")
        assertEquals("COMPLETED", receipt.ocrStatus)
        assertEquals("Coffee receipt\nTotal twelve", receipt.extractedText)
        assertEquals(4, receipt.wordCount)
        // Two lines make the image 80 + 2 * 90 = 260 px tall and 900 px wide.
        assertEquals(900f / 260f, receipt.aspectRatio, 0.01f)
        val blocks = Json.decodeFromString(ListSerializer(NormalizedTextBlock.serializer()), receipt.textBlocksJson)
        assertEquals(receipt.extractedText, blocks.joinToString("\n") { it.text })
        // The words are drawn from x = 40 of 900 and between y ~ 50 and 180 of 260.
        val left = blocks.minOf { it.left }
        val top = blocks.minOf { it.top }
        val right = blocks.maxOf { it.right }
        val bottom = blocks.maxOf { it.bottom }
        assertTrue("$blocks", left in 0.03f..0.08f && right in 0.3f..0.9f && top in 0.12f..0.3f && bottom in 0.6f..0.8f)

        assertEquals("NO_TEXT" to 0, photos.getValue("blank.png").let { it.ocrStatus to it.wordCount })
        assertEquals("FAILED", photos.getValue("broken.png").ocrStatus)

        val stats = runBlocking { repo.observeIndexStats().first() }
        // Three photos in total, but only two indexed: receipt.png (COMPLETED) and blank.png
        // (NO_TEXT). The failed broken.png is left out, and the 4 words are all from receipt.png.
        assertEquals(listOf(3, 2, 4), listOf(stats.totalPhotos, stats.indexedPhotos, stats.totalWords))
        assertTrue(stats.indexDatabaseBytes > 0)
    }

    @Test
    fun prefixSearchFollowsRecognizedTextNotesAndManualSaves() {
        picture("receipt.png", "Coffee receipt", "Total twelve")
        picture("street.png", "Quiet street")
        watchPictures()
        val id = indexed().getValue("receipt.png").id

        // Punctuation in the query is ignored, and "coff" and "twel" match only receipt.png.
        assertEquals(listOf("receipt.png"), search(" Coff, twel! "))
        // A query with no word characters returns both photos.
        assertEquals(2, search("?!* -").size)
        assertEquals(emptyList<String>(), search("zebr"))

        // Both values are trimmed. The word count of 3 comes from the text only, yet the notes are
        // still searchable, as "zebr" shows next.
        runBlocking { repo.updateExtractedText(id, "  Harbour ferry\nticket  ", "  zebra crossing ") }
        var saved = photo(id)
        assertEquals(
            listOf("Harbour ferry\nticket", 3, "zebra crossing", "COMPLETED"),
            listOf(saved.extractedText, saved.wordCount, saved.userNotes, saved.ocrStatus)
        )
        assertEquals(listOf("receipt.png"), search("zebr"))
        assertEquals(listOf("receipt.png"), search("harb"))
        // The saved text replaces the OCR text in the index, so "coff" no longer matches.
        assertEquals(emptyList<String>(), search("coff"))

        // Blank text with notes stays COMPLETED with 0 words.
        runBlocking { repo.updateExtractedText(id, " \n ", " only notes ") }
        saved = photo(id)
        assertEquals(
            listOf("", 0, "only notes", "COMPLETED"),
            listOf(saved.extractedText, saved.wordCount, saved.userNotes, saved.ocrStatus)
        )

        // Text and notes are both blank after trimming, so the status becomes NO_TEXT and the old
        // notes no longer match.
        runBlocking { repo.updateExtractedText(id, "  ", "\t") }
        assertEquals("NO_TEXT", photo(id).ocrStatus)
        assertEquals(emptyList<String>(), search("only"))
    }

    @Test
    fun syncPicksUpChangesAndKeepsPhotosOnPermissionError() {
        picture("a.png", "Apple orchard")
        val changed = picture("b.png", "Brick house")
        val deleted = picture("c.png", "Cedar fence")
        watchPictures()
        val before = indexed()

        writeTextImage(changed, "Brick garage", "Blue door")
        deleted.delete()
        picture("d.png", "Dune buggy")
        // The count is 2: the changed b.png and the new d.png. The deleted c.png is not counted,
        // but its row is removed.
        assertEquals(2, runBlocking { repo.syncWatchedFoldersNow() })
        val after = indexed()
        assertEquals(setOf("a.png", "b.png", "d.png"), after.keys)
        // a.png's row is unchanged in every field, so an unchanged file is not read again.
        assertEquals(before.getValue("a.png"), after.getValue("a.png"))
        assertEquals("Brick garage\nBlue door", after.getValue("b.png").extractedText)
        assertEquals("Dune buggy", after.getValue("d.png").extractedText)
        assertEquals(listOf("b.png"), search("garag"))
        assertEquals(emptyList<String>(), search("cedar"))

        val pictures = File(storage.root, "Pictures")
        // Once the folder is renamed its tree cannot be reached, so sync finds nothing and keeps
        // every row while marking the folder.
        pictures.renameTo(File(storage.root, "Moved"))
        assertEquals(0, runBlocking { repo.syncWatchedFoldersNow() })
        assertEquals(after.keys, indexed().keys)
        assertTrue(folder().hasPermissionError)

        File(storage.root, "Moved").renameTo(pictures)
        runBlocking { repo.syncWatchedFoldersNow() }
        // Once the folder is back, a sync clears the mark.
        assertFalse(folder().hasPermissionError)
    }

    @Test
    fun rescanReindexAndRemoveFolder() {
        picture("a.png", "Apple orchard")
        picture("b.png", "Brick house")
        watchPictures()
        val ids = indexed().mapValues { it.value.id }
        // Both photos get typed text, so a rescan can be told apart from a photo that was left
        // alone.
        ids.values.forEach { runBlocking { repo.updateExtractedText(it, "typed over", "kept note") } }

        runBlocking { repo.rescanPhoto(ids.getValue("a.png")) }
        val rescanned = indexed()
        val a = rescanned.getValue("a.png")
        // Rescanning a.png replaces its typed text with the OCR text but keeps its notes; b.png is
        // untouched.
        assertEquals(listOf("Apple orchard", "kept note", 2), listOf(a.extractedText, a.userNotes, a.wordCount))
        assertEquals("typed over", rescanned.getValue("b.png").extractedText)

        // Each round's banner counts that round alone: the counters reset once the queue drains.
        runBlocking { withTimeout(10_000) { repo.indexingProgress.first { it.completedInCurrentBatch == 0 } } }
        val seen = CopyOnWriteArrayList<IndexingProgress>()
        // A CopyOnWriteArrayList is used because the collector adds to it on another thread while
        // the test later reads it.
        val watcher = CoroutineScope(Dispatchers.Default).launch { repo.indexingProgress.collect { seen += it } }
        assertEquals(2, runBlocking { repo.reindexAllPhotos() })
        assertEquals(listOf("Apple orchard", "Brick house"), indexed().values.map { it.extractedText }.sorted())
        watcher.cancel()
        val shown = seen.filter { it.isIndexing }
        // At least one emission must show the batch of 2, and completed never exceeds the total.
        assertTrue("$seen", shown.any { it.totalInCurrentBatch == 2 } && shown.all { it.completedInCurrentBatch <= it.totalInCurrentBatch })

        runBlocking { repo.removeWatchedFolder(folder().id) }
        // Removing the folder deletes its photos and their search entries.
        assertEquals(emptyList<PhotoOcrEntity>(), runBlocking { repo.observeAllPhotos().first() })
        assertEquals(emptyList<String>(), search("brick"))
        assertTrue(runBlocking { repo.observeWatchedFolders().first() }.isEmpty())
    }
}
