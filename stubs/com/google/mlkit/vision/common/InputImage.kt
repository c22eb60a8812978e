// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (com.google.mlkit:text-recognition),
// whose recognizer is Android-only native code. Only the members that MlKitOcrEngine calls.
package com.google.mlkit.vision.common

import android.content.Context
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.imageio.ImageIO

/**
 * An image to recognize: its encoded bytes, read through the content resolver, and its size in
 * pixels.
 */
class InputImage private constructor(
    internal val bytes: ByteArray,
    val width: Int,
    val height: Int
) {
    companion object {
        /**
         * Reads the image at imageUri. Throws IOException when it cannot be opened or decoded.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, imageUri: Uri): InputImage {
            val bytes = context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
                ?: throw IOException("Cannot open $imageUri")
            val decoded = ImageIO.read(ByteArrayInputStream(bytes))
                ?: throw IOException("Cannot decode $imageUri")
            return InputImage(bytes, decoded.width, decoded.height)
        }
    }
}
