/*
 * These tests put PNG files with drawn text into a temporary folder, serve that folder as the
 * phone's shared storage, then launch MainActivity and drive it by clicking Compose semantics
 * nodes and answering the folder picker by hand. Sync, OCR and database writes run in the
 * background, so every check waits for a node with waitForNode instead of asserting at once.
 * Images and database rows must exist before launch(), because the app can sync watched folders as
 * soon as it opens. The stat and cardCount matchers find a figure by where it sits next to its
 * label, not by its text alone.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.format.DateUtils
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.AppDatabase
import com.example.data.local.WatchedFolderEntity
import com.example.data.preferences.AppThemeMode
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs 3 and 10 to 14 run through MainActivity as a user runs them. The activity is launched by
 * each test (not by the rule), so a test can store state before the app opens and drive the
 * activity's lifecycle.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class FoldersSettingsJobsTest {
    /**
     * A fresh storage root for each test; launch() serves it, and files written into it later are
     * still seen by the next scan or sync.
     */
    @get:Rule val storage = TemporaryFolder()
    /**
     * This rule starts no activity, so Compose finds the screen that the controller launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Set only by launch(); reading activity before launch() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read through the controller on every use, so after recreate() this returns the new activity
     * and not the destroyed one.
     */
    private val activity get() = controller.get()
    /**
     * The application object that Robolectric builds for this test, used to read its container's
     * repositories.
     */
    private val app get() = ApplicationProvider.getApplicationContext<TextLensApplication>()

    /**
     * Closing and clearing the database singleton lets the next test's application open its own
     * database.
     */
    @After fun tearDown() = closeDatabase()

    /**
     * Storage must be served before setup(), because setup() takes the activity through create,
     * start and resume, and the app may already sync at that point.
     */
    private fun launch() {
        serveStorage(storage.root)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * The path is relative to the storage root; writing to the same path again replaces the file,
     * which is how job10 changes a photo on disk.
     */
    private fun image(path: String, vararg lines: String) = writeTextImage(File(storage.root, path), *lines)

    /**
     * The unmerged tree finds a label even inside a merged clickable parent, such as a navigation
     * item.
     */
    private fun click(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).performClick()

    /** Chooses storage/[path] in the folder picker that [button] opens. */
    private fun watch(path: String, button: String = "Add folder") {
        // The click starts the ACTION_OPEN_DOCUMENT_TREE request that answerFolderPicker takes and
        // answers with the tree URI.
        click(button)
        answerFolderPicker(activity, treeUri(path))
        compose.waitForNode(hasText("Watching \"$path\"", substring = true))
    }

    /** The Folders hub's index stats: the [label] of a column whose figure above it is [value]. */
    private fun stat(value: Int, label: String) = hasText(label) and SemanticsMatcher("under $value") { node ->
        val texts = node.parent?.children.orEmpty().map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        // The texts of the parent's children are listed in order, and the node matches only if the
        // text just before its label is the figure. For the texts 2, Photos, 2, Indexed, 5, Words
        // and the label "Indexed", indexOf gives 3, so index 2 must be "2". A missing label gives
        // index -2, getOrNull returns null, and the node does not match.
        texts.getOrNull(texts.indexOf(label) - 1) == "$value"
    }

    /** A folder card's photo count, the figure beside the "Photos" icon. */
    private fun cardCount(value: Int) = hasText("$value") and hasAnySibling(hasContentDescription("Photos"))

    /**
     * A photo that cannot be read until the returned function runs, as in a slow folder: it starts
     * as a named pipe, so the scan that opens it waits; the function puts the image in its place
     * and lets that first read end empty.
     */
    private fun slowImage(path: String, vararg lines: String): () -> Unit {
        // The real image is first written at the storage root, outside Pictures, so a scan of
        // Pictures never picks up ready.png.
        val file = File(storage.root, path)
        val ready = File(storage.root, "ready.png").also { writeTextImage(it, *lines) }
        // mkfifo has to exist on the host. A scan that opens this path blocks until a writer opens
        // it.
        ProcessBuilder("mkfifo", file.path).start().waitFor()
        // Opening the pipe read-write lets the blocked reader's open return. The move then
        // replaces the directory entry with the real PNG, and closing the writer at the end of use
        // gives the reader end of file.
        return { RandomAccessFile(file, "rw").use { Files.move(ready.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING) } }
    }

    /** The screen's colour at its left edge, halfway down, as the window draws it. */
    private fun backgroundLuminance(): Float {
        val view = activity.window.decorView
        // Drawing into the bitmap gives real pixels only because the class runs in NATIVE graphics
        // mode.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Luminance runs from 0 (black) to 1 (white); job12 expects more than 0.8 in the light
        // theme and less than 0.2 in the dark theme.
        return Color.luminance(shot.getPixel(4, view.height / 2))
    }

    /** Lets the main looper and background work run for about [millis] of real time. */
    private fun idle(millis: Long) = repeat((millis / 50).toInt()) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(50)
    }

    /**
     * a.png can be read at once, but b.png blocks the scan, so the scanning banner stays up until
     * release() runs.
     */
    @Test
    fun job3_bannerShowsScanningIndexingSyncedAndDismisses_hubShowsIndexStats() {
        image("Pictures/a.png", "Coffee receipt")
        val release = slowImage("Pictures/b.png", "Lunch invoice paid")
        launch()
        // The picker is answered by hand instead of through watch(), so the test can wait for the
        // scanning banner while b.png still holds up the scan.
        click("Add folder")
        answerFolderPicker(activity, treeUri("Pictures"))
        compose.waitForNode(hasText("Scanning “Pictures” for new photos…"))
        release()
        // Both conditions must hold on the same node: the banner counts the 2 photos of this
        // batch.
        compose.waitForNode(hasText("Indexing photos… ", substring = true) and hasText("of 2 done", substring = true))
        compose.waitForNode(hasText("Synced: 2 new photos indexed"))
        // Dismissing the synced banner should remove it entirely, which the next line checks.
        compose.onNodeWithContentDescription("Cancel").performClick()
        compose.onNodeWithText("Synced:", substring = true).assertDoesNotExist()

        click("Folders")
        compose.waitForNode(stat(2, "Photos"))
        compose.onNode(stat(2, "Indexed"), useUnmergedTree = true).assertExists()
        // The two photos hold 2 + 3 = 5 words, from "Coffee receipt" and "Lunch invoice paid".
        compose.onNode(stat(5, "Words"), useUnmergedTree = true).assertExists()
        // A size of "0 B" would mean the index file was never written.
        compose.onNodeWithText("Search index · ", substring = true).assert(!hasText("· 0 B", substring = true))
    }

    @Test
    fun job10_reindexAllAndRescanOnePhotoReadItAgain() {
        image("Pictures/a.png", "Coffee receipt")
        launch()
        click("Folders")
        watch("Pictures", "Watch a new folder")
        // "Coffee receipt" gives 2 words, so this waits for the first OCR pass to finish.
        compose.waitForNode(stat(2, "Words"))
        image("Pictures/a.png", "Tea for two") // changed on disk: only a new read sees it
        click("Re-index all")
        compose.waitForNode(hasText("Queued 1 photos for offline re-indexing"))
        // "Tea for two" has 3 words, which shows that the re-index read the file again.
        compose.waitForNode(stat(3, "Words"))

        click("Home")
        click("a.png")
        image("Pictures/a.png", "Lunch invoice")
        // The content description comes from the string resource, so it matches in any locale.
        compose.onNodeWithContentDescription(activity.getString(R.string.action_rescan_ocr)).performClick()
        compose.waitForNode(hasText("Queued photo for ML Kit OCR re-scan"))
        // Substring matching is needed because the detail screen shows the text inside a longer
        // node.
        compose.waitForNode(hasText("Lunch invoice", substring = true))
    }

    @Test
    fun job11_folderCardShowsCountAndSync_subfoldersRescan_removeDropsPhotos() {
        image("Pictures/a.png", "Alpha")
        // A photo in a subfolder is counted only once Include subfolders is on, so the card first
        // shows 1.
        image("Pictures/Trips/b.png", "Beta")
        launch()
        click("Folders")
        val before = System.currentTimeMillis()
        watch("Pictures", "Watch a new folder")
        compose.waitForNode(cardCount(1))
        val flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH
        // The sync time shows only to the minute, so it must match the formatted time from either
        // before or after the watch, in case a minute boundary fell in between.
        val synced = listOf(before, System.currentTimeMillis()).map { hasText(DateUtils.formatDateTime(activity, it, flags)) }
        compose.onNode(synced[0] or synced[1], useUnmergedTree = true).assertExists()

        click("Include subfolders")
        // Turning on subfolders rescans the folder, and Trips/b.png brings the count to 2.
        compose.waitForNode(cardCount(2))
        click("Remove")
        compose.waitForNode(hasText("No watched folders"))
        // Removing the folder also removes its photos from the hub's totals.
        compose.onNode(stat(0, "Photos"), useUnmergedTree = true).assertExists()
    }

    @Test
    fun job11_syncNowFindsNewFiles_skipsFoldersWithoutAutoImport_marksLostAccess() {
        // The folder starts empty, so only Sync now can find a.png.
        File(storage.root, "Pictures").mkdirs()
        launch()
        click("Folders")
        watch("Pictures", "Watch a new folder")
        image("Pictures/a.png", "Alpha")
        click("Sync now")
        compose.waitForNode(hasText("Found 1 new or updated photos in watched folders"))

        click("Auto-import new photos on app open") // off
        image("Pictures/b.png", "Beta")
        click("Sync now")
        // With auto-import off, Sync now skips the folder, so b.png is not added and the card
        // still shows 1.
        compose.waitForNode(hasText("Watched folders are up to date"))
        compose.onNode(cardCount(1), useUnmergedTree = true).assertExists()

        File(storage.root, "Pictures").deleteRecursively()
        click("Auto-import new photos on app open") // on again, which syncs the folder
        // The folder is gone on disk, so the sync started by turning auto-import back on loses
        // access but keeps the photo already indexed.
        compose.waitForNode(hasText("Access lost. Add the folder again to keep it in sync."))
        compose.onNode(cardCount(1), useUnmergedTree = true).assertExists()
    }

    @Test
    fun job12_darkThemeIsKeptAndApplied_settingsCountFoldersAndShowAbout() {
        File(storage.root, "Pictures").mkdirs()
        launch()
        // This uses the Home tab's default "Add folder" button.
        watch("Pictures")
        click("Settings")
        compose.waitForNode(hasText("Watching 1 folders", substring = true))
        compose.onNodeWithText("About TextLens").assertExists()
        val bars = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // Before the theme changes, the light theme asks for dark icons on a light status bar.
        assertTrue(bars.isAppearanceLightStatusBars)
        assertTrue(backgroundLuminance() > 0.8f)

        click("Dark")
        compose.waitForNode(isSelected() and hasAnyDescendant(hasText("Dark")))
        // This gives the saved preference and the window's bar and background updates time to land
        // before they are checked.
        idle(300)
        // The stored preference is checked as well as the screen, so the choice outlasts the
        // process.
        assertEquals(AppThemeMode.DARK, runBlocking { app.container.themePreferencesRepository.themeMode.first() })
        assertFalse(bars.isAppearanceLightStatusBars)
        assertTrue(backgroundLuminance() < 0.2f)
    }

    /**
     * The short 480dp screen makes the Settings tab scroll, so its heading can be scrolled out of
     * view.
     */
    @Test
    @Config(qualifiers = "w411dp-h480dp")
    fun job13_tabsKeepTheirState() {
        launch()
        // The search field is the only node with a set-text action on Home.
        compose.onNode(hasSetTextAction()).performTextInput("coffee")
        compose.waitForNode(hasSetTextAction() and hasText("coffee"))
        click("Settings")
        compose.onNodeWithText("Removing a folder deletes", substring = true).performScrollTo()
        compose.onNodeWithText("App settings").assertIsNotDisplayed()
        click("Folders")
        compose.onNodeWithText("Watched folders").assertIsDisplayed()
        click("Settings")
        // Going to Folders and back must keep Settings' scroll position, so the heading stays
        // hidden.
        compose.onNodeWithText("App settings").assertIsNotDisplayed()
        click("Home")
        compose.onNode(hasSetTextAction()).assert(hasText("coffee"))
    }

    @Test
    fun job14_syncsOnOpenOncePerProcess_andAfterThreeSecondsInBackground() {
        image("Pictures/a.png", "Alpha")
        // The folder row is inserted straight into the database before launch, so a.png was never
        // indexed.
        runBlocking {
            AppDatabase.getInstance(app).watchedFolderDao()
                .insertFolder(WatchedFolderEntity(treeUri = treeUri("Pictures").toString(), displayName = "Pictures"))
        }
        launch() // a folder watched in an earlier run gained a.png while the app was closed
        compose.waitForNode(hasText("Synced: 1 new photos indexed"))
        compose.waitForNode(hasText("a.png"))

        // Neither a new activity in the same process nor a return within 3 s syncs again.
        image("Pictures/b.png", "Beta")
        // Recreating the activity keeps the process, so it must not sync again.
        controller.recreate()
        idle(500)
        // The app is stopped and resumed at once, well within three seconds, so b.png stays
        // unseen.
        controller.pause().stop()
        controller.restart().resume()
        idle(1500)
        compose.onNodeWithText("b.png").assertDoesNotExist()

        controller.pause().stop()
        // Three seconds of real time in the background make the next resume sync and find b.png.
        Thread.sleep(3_000)
        controller.restart().resume()
        compose.waitForNode(hasText("b.png"))
    }
}
