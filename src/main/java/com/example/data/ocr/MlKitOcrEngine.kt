package com.example.data.ocr

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.example.data.model.NormalizedTextBlock
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * On-device text recognition with ML Kit's Latin-script recognizer. The recognizer is built once
 * and reused for every photo.
 */
class MlKitOcrEngine(
    private val context: Context
) {
    private val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    /**
     * Width over height, read from the image's bounds without decoding its pixels. An image whose
     * size cannot be read gives 1.0, the square default of PhotoOcrEntity.
     */
    fun readAspectRatio(uri: Uri): Float {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        }
        return if (options.outWidth > 0 && options.outHeight > 0) {
            options.outWidth.toFloat() / options.outHeight
        } else {
            1.0f
        }
    }

    /**
     * Recognizes the text of the image at uri. Block bounds are stored as fractions 0..1 of the
     * image's width and height, so the detail overlay can scale them to any display size. An
     * unreadable image or a failed recognition throws.
     */
    suspend fun recognizeFromUri(uri: Uri): OcrRecognitionResult {
        val image = InputImage.fromFilePath(context, uri)
        val visionText = recognizer.process(image).await()
        val width = image.width.toFloat()
        val height = image.height.toFloat()
        val blocks = visionText.textBlocks.mapNotNull { block ->
            val box = block.boundingBox ?: return@mapNotNull null
            NormalizedTextBlock(
                text = block.text,
                left = (box.left / width).coerceIn(0f, 1f),
                top = (box.top / height).coerceIn(0f, 1f),
                right = (box.right / width).coerceIn(0f, 1f),
                bottom = (box.bottom / height).coerceIn(0f, 1f)
            )
        }
        val text = visionText.text.trim()
        return OcrRecognitionResult(
            extractedText = text,
            wordCount = countWords(text),
            textBlocksJson = Json.encodeToString(ListSerializer(NormalizedTextBlock.serializer()), blocks)
        )
    }

    companion object {
        /**
         * Counts runs of non-whitespace, so "  two\nwords " gives 2 and a blank text gives 0.
         */
        fun countWords(text: String): Int = text.split(Regex("\\s+")).count { it.isNotEmpty() }
    }
}
