package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.android.externalstorage.ExternalStorageProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test: Robolectric builds TextLensApplication from the manifest, the documents
 * provider stand-in serves target/start/storage, and MainActivity is launched as a phone would
 * launch it. The first screen is drawn into target/start/first-screen.png, whose path is printed.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test
    fun start() {
        val out = File("target/start")
        ExternalStorageProvider.rootDirectory = File(out, "storage").apply { mkdirs() }
        Robolectric.buildContentProvider(ExternalStorageProvider::class.java)
            .create(ExternalStorageProvider.providerInfo())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File(out, "first-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen: ${png.absolutePath}")
    }
}
