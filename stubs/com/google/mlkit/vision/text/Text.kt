// Stand-in for ML Kit's com.google.mlkit.vision.text.Text (com.google.mlkit:text-recognition).
// Only the members that MlKitOcrEngine calls.
package com.google.mlkit.vision.text

import android.graphics.Rect

/**
 * A recognition result: the whole text, blocks separated by line breaks, and its blocks.
 */
class Text(
    val text: String,
    val textBlocks: List<TextBlock>
) {
    /**
     * One block of text (its lines separated by line breaks) and its bounds in image pixels.
     */
    class TextBlock(
        val text: String,
        val boundingBox: Rect?
    )
}
