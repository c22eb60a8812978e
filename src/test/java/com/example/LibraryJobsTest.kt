/*
 * These tests rely on the rule launching MainActivity before each test body. addFolder therefore
 * writes the images, serves storage and answers the folder picker against the running app. Most
 * tests wait for a word count on the list to know that OCR has finished, then act on the list or
 * on the detail screen. storedPhoto reads the single stored row so the screen can be compared with
 * what the repository saved. tearDown clears the database singleton so the next test's application
 * opens a fresh one.
 */
package com.example

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.PhotoOcrEntity
import com.example.data.model.NormalizedTextBlock
import com.example.ui.util.SnippetHighlighter
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 1, 2, 4 to 9 run through MainActivity from the Library tab, as a user runs them. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class LibraryJobsTest {
    @get:Rule val storage = TemporaryFolder()
    /**
     * The activity is already running when a test starts, so storage is served later, inside
     * addFolder.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = closeDatabase()

    /** Each image is a file name and its lines; no lines gives a blank image. */
    private fun addFolder(vararg images: Pair<String, List<String>>) {
        // Every image is written before storage is served and the folder is picked, so the first
        // scan sees all of them.
        images.forEach { (name, lines) -> writeTextImage(File(storage.root, "Pictures/$name"), *lines.toTypedArray()) }
        serveStorage(storage.root)
        compose.onNodeWithText("Add folder", useUnmergedTree = true).performClick()
        answerFolderPicker(compose.activity, treeUri("Pictures"))
        // The count is the number of images, blank ones included; two images give "queued 2 photos
        // for OCR".
        compose.waitForNode(hasText("Watching \"Pictures\" — queued ${images.size} photos for OCR"))
    }

    /** Two text blocks, far apart. */
    private fun receipt() = addFolder("receipt.png" to listOf("Coffee receipt", "", "", "Total twelve"))

    private fun search(query: String) {
        // The field is cleared first because performTextInput adds to the text already there.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
    }

    private fun openDetail(name: String) {
        compose.onNodeWithText(name).performClick()
        // The detail screen's title shows that navigation has finished before the caller acts on
        // it.
        compose.waitForNode(hasText("Photo details"))
    }

    /**
     * The back dispatcher has to be called on the main thread.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    private fun clip(): String {
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The !! throws if nothing was ever copied; only the first clip item is read.
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    /**
     * single() throws unless there is exactly one stored photo, so this is used only in tests with
     * one image.
     */
    private fun storedPhoto(): PhotoOcrEntity = runBlocking {
        (compose.activity.application as TextLensApplication).container.photoOcrRepository
            .observeAllPhotos().first().single()
    }

    @Test
    fun startsOnEmptyLibrary() {
        compose.waitForNode(hasText("Your library is empty"))
        compose.onNodeWithText("Library").assertIsDisplayed()
        compose.onNodeWithText("0 photos, searchable offline").assertIsDisplayed()
        compose.onNodeWithText("Add a folder of screenshots", substring = true).assertIsDisplayed()
        listOf("Home", "Folders", "Settings").forEach {
            compose.onNodeWithText(it, useUnmergedTree = true).assertIsDisplayed()
        }
        // The label's parent is the navigation item, which holds the selected state.
        compose.onNodeWithText("Home", useUnmergedTree = true).onParent().assertIsSelected()
    }

    @Test
    fun addedFolderIsIndexedAndSearchable() {
        addFolder("receipt.png" to listOf("Coffee receipt", "Total twelve"), "ticket.png" to listOf("Train ticket"))
        // "4 words" is receipt.png and "2 words" is ticket.png, so both have been read.
        compose.waitForNode(hasText("4 words"))
        compose.waitForNode(hasText("2 words"))
        compose.onNodeWithText("2 photos, searchable offline").assertExists()
        search("coff")
        // Search matches on prefixes, so "coff" hides ticket.png within 10 seconds.
        compose.waitForNoNode(hasText("ticket.png"), 10)
        compose.onNodeWithText("receipt.png").assertIsDisplayed()
        search("zebra")
        compose.waitForNode(hasText("No matches"))
        compose.onNodeWithContentDescription("Clear search").performClick()
        // Clearing the search brings back the whole list, and the placeholder returns.
        compose.waitForNode(hasText("ticket.png"))
        compose.onNodeWithText("receipt.png").assertIsDisplayed()
        compose.onNodeWithText("Search text in your photos", useUnmergedTree = true).assertExists()
    }

    @Test
    fun filterChipsNarrowTheList() {
        addFolder("note.png" to listOf("Meeting notes"), "blank.png" to emptyList())
        compose.waitForNode(hasText("2 words"))
        // The blank image shows "No text" once OCR finds nothing in it.
        compose.waitForNode(hasText("No text"))
        compose.onNodeWithText("Pinned").performClick()
        compose.waitForNode(hasText("Nothing here"))
        compose.onNodeWithText("With text").performClick()
        compose.waitForNode(hasText("note.png"))
        compose.onNodeWithText("blank.png").assertDoesNotExist()
        // After With text, note.png's pin toggle is the only toggleable node, so this pins it.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Pinned").performClick()
        compose.waitForNode(hasText("note.png"))
        compose.onNodeWithText("blank.png").assertDoesNotExist()
        compose.onNodeWithText("Pending").performClick()
        // Both photos have finished OCR, so Pending shows nothing.
        compose.waitForNode(hasText("Nothing here"))
        compose.onNodeWithText("All").performClick()
        compose.waitForNode(hasText("blank.png"))
        compose.onNodeWithText("note.png").assertExists()
    }

    @Test
    fun pinAndUnpinFromListAndDetail() {
        receipt()
        val toggle = isToggleable()
        // This waits until the list's pin toggle exists and is off.
        compose.waitForNode(toggle and isOff())
        compose.onNode(toggle).performClick()
        compose.waitForNode(toggle and isOn())
        openDetail("receipt.png")
        // The detail screen shows "Unpin photo" because the photo was pinned from the list.
        compose.onNodeWithContentDescription("Unpin photo").performClick()
        compose.waitForNode(hasContentDescription("Pin photo"))
        back()
        // Back on the list, the toggle reflects the unpin made on the detail screen.
        compose.waitForNode(toggle and isOff())
        openDetail("receipt.png")
        compose.onNodeWithContentDescription("Pin photo").performClick()
        compose.waitForNode(hasContentDescription("Unpin photo"))
        back()
        compose.waitForNode(toggle and isOn())
    }

    @Test
    fun detailShowsTextAndCopiesTappedBlock() {
        receipt()
        compose.waitForNode(hasText("4 words"))
        openDetail("receipt.png")
        compose.onNodeWithText("4 words").assertIsDisplayed()
        compose.onNodeWithTag("detail_extracted_text").assert(hasText("Coffee receipt", substring = true))
        val hint = hasText("Tap a highlighted block to copy its text.")
        compose.onNode(hint).assertExists()
        compose.onNodeWithTag("toggle_overlay_button").performClick()
        // Hiding the overlay removes the hint; showing it again brings the hint back.
        compose.waitForNoNode(hint, 10)
        compose.onNodeWithTag("toggle_overlay_button").performClick()
        compose.waitForNode(hint)

        // Index 1 is the second stored block, "Total twelve". Block edges are stored as fractions
        // of the image size.
        val block = Json.decodeFromString(ListSerializer(NormalizedTextBlock.serializer()), storedPhoto().textBlocksJson)[1]
        compose.onNodeWithContentDescription("receipt.png").performTouchInput {
            // The block's centre fractions are scaled by the image node's size; a block from 0.04
            // to 0.4 across is tapped at 0.22 of the width.
            click(Offset(width * (block.left + block.right) / 2, height * (block.top + block.bottom) / 2))
        }
        compose.waitForNode(hasText("Copied block: \"Total twelve\""))
        // The clipboard holds only the tapped block's text.
        assertEquals("Total twelve", clip())
    }

    @Test
    fun highlighterMarksEveryMatchOfEachTermIgnoringCase() {
        // Punctuation is dropped, so "Cof-fee" becomes "Coffee" and "TOTAL!" becomes "TOTAL",
        // keeping their case. Input with no letters gives an empty list.
        val terms = SnippetHighlighter.extractSearchTerms("  Cof-fee  TOTAL! ")
        assertEquals(listOf("Coffee", "TOTAL"), terms)
        assertEquals(emptyList<String>(), SnippetHighlighter.extractSearchTerms(" !? "))
        val text = SnippetHighlighter.highlightMatches("coffee, COFFEE total", terms, Color.Yellow, Color.Black)
        assertEquals("coffee, COFFEE total", text.text)
        // Matching ignores case: "coffee" covers 0 to 6, "COFFEE" 8 to 14 and "total" 15 to 20.
        // The spans are sorted because their order is not part of the check.
        assertEquals(listOf(0 to 6, 8 to 14, 15 to 20), text.spanStyles.map { it.start to it.end }.sortedBy { it.first })
        assertEquals(Color.Yellow, text.spanStyles[0].item.background)
    }

    @Test
    fun editSaveAndCancel() {
        receipt()
        compose.waitForNode(hasText("4 words"))
        openDetail("receipt.png")
        compose.onNodeWithTag("edit_text_button").performClick()
        compose.onNodeWithTag("edit_extracted_text_field").performTextClearance()
        // The spaces around the input check that text is trimmed on save.
        compose.onNodeWithTag("edit_extracted_text_field").performTextInput("  Espresso bill  ")
        compose.onNodeWithTag("edit_notes_field").performTextInput(" office lunch ")
        compose.onNodeWithTag("save_edits_button").performClick()
        // Only the edited text is counted: "Espresso bill" has 2 words, and the notes add none.
        compose.waitForNode(hasText("2 words"))
        compose.onNodeWithTag("detail_extracted_text").assert(hasText("Espresso bill"))
        compose.onNodeWithText("office lunch").assertExists()
        // Both saved values are stored trimmed.
        assertEquals("Espresso bill" to "office lunch", storedPhoto().let { it.extractedText to it.userNotes })

        compose.onNodeWithTag("edit_text_button").performClick()
        compose.onNodeWithTag("edit_extracted_text_field").performTextClearance()
        compose.onNodeWithTag("edit_extracted_text_field").performTextInput("discarded")
        compose.onNodeWithText("Cancel").performClick()
        // Cancel throws away "discarded" and shows the saved text again.
        compose.waitForNode(hasTestTag("detail_extracted_text") and hasText("Espresso bill"))
        compose.onNodeWithTag("edit_text_button").performClick()
        compose.onNodeWithTag("edit_extracted_text_field").assert(hasText("Espresso bill"))
        compose.onNodeWithText("Cancel").performClick()

        back()
        search("espr")
        // Search covers the edited text ("espr") and the notes ("lunch"), and the old OCR word
        // "coffee" no longer matches.
        compose.waitForNode(hasText("receipt.png"))
        search("lunch")
        compose.waitForNode(hasText("receipt.png"))
        search("coffee")
        compose.waitForNode(hasText("No matches"))
    }

    @Test
    fun copyAllShareAndShowInPhotos() {
        receipt()
        compose.waitForNode(hasText("4 words"))
        openDetail("receipt.png")
        val text = storedPhoto().extractedText
        compose.onNodeWithTag("copy_all_button").performClick()
        compose.waitForNode(hasText("Copied text to clipboard"))
        assertEquals(text, clip())

        val activity = shadowOf(compose.activity)
        compose.onNodeWithTag("share_text_button").performClick()
        // The share button wraps an ACTION_SEND intent in a chooser; the shadow records the
        // chooser as the next started activity.
        val chooser = activity.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs a newer API level, so the older form is
        // used.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to text, send.action to send.getStringExtra(Intent.EXTRA_TEXT))

        // With no app that views images, starting the viewer fails and the snackbar says so.
        shadowOf(compose.activity.application).checkActivities(true)
        compose.onNodeWithTag("show_in_photos_button").performClick()
        compose.waitForNode(hasText("No photos app available to open this image"))

        val photos = ComponentName("com.photos", "com.photos.Viewer")
        shadowOf(compose.activity.packageManager).apply {
            addActivityIfNotPresent(photos)
            addIntentFilterForActivity(photos, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("image/*")
            })
        }
        compose.onNodeWithTag("show_in_photos_button").performClick()
        val view = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer gets the photo's stored URI and the PNG MIME type.
        assertEquals(storedPhoto().imageUri to "image/png", view.data.toString() to view.type)
    }
}
