package com.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.util.concurrent.TimeUnit
import com.android.externalstorage.ExternalStorageProvider
import com.example.data.local.AppDatabase
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Writes a white PNG with each line drawn in black, large enough for OCR to read. */
fun writeTextImage(file: File, vararg lines: String) {
    val bitmap = Bitmap.createBitmap(900, 80 + lines.size * 90, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val paint = Paint().apply { color = Color.BLACK; textSize = 56f; isAntiAlias = true }
    lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 90f + i * 90, paint) }
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Serves [root] through the documents provider stand-in, as the phone's shared storage. */
fun serveStorage(root: File) {
    ExternalStorageProvider.rootDirectory = root
    Robolectric.buildContentProvider(ExternalStorageProvider::class.java)
        .create(ExternalStorageProvider.providerInfo())
}

/** The tree URI the system folder picker returns for [path] under the storage root. */
fun treeUri(path: String): Uri =
    DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:$path")

/** Answers the folder picker that [activity] started, as the system does when a folder is chosen. */
fun answerFolderPicker(activity: Activity, tree: Uri) {
    val shadow = shadowOf(activity)
    val request = shadow.nextStartedActivityForResult
    check(request.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE) { "no folder picker started" }
    shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
}

/** The database is a process-wide singleton; each test's application must open its own. */
fun closeDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

/**
 * Lets background work (sync, OCR, Room) run while the paused main looper's clock and Compose's
 * clock move on in small steps, until a node matches [matcher]; fails after about [seconds] of real
 * time. Compose's clock is stepped by hand so that a short-lived node (a snackbar) is not skipped.
 */
fun ComposeTestRule.waitForNode(matcher: SemanticsMatcher, seconds: Int = 30) =
    waitFor("No node ${matcher.description}", seconds) { nodeCount(matcher) > 0 }

/** Like [waitForNode], until no node matches [matcher]. */
fun ComposeTestRule.waitForNoNode(matcher: SemanticsMatcher, seconds: Int = 30) =
    waitFor("Still shown: ${matcher.description}", seconds) { nodeCount(matcher) == 0 }

private fun ComposeTestRule.nodeCount(matcher: SemanticsMatcher) =
    onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

private fun ComposeTestRule.waitFor(failure: String, seconds: Int, done: () -> Boolean) {
    mainClock.autoAdvance = false
    try {
        repeat(seconds * 20) {
            if (done()) return
            mainClock.advanceTimeBy(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    } finally {
        mainClock.autoAdvance = true
    }
    throw AssertionError(failure)
}
