// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition and TextRecognizer
// (com.google.mlkit:text-recognition), whose recognizer is Android-only native code. It recognizes
// for real with Debian's tesseract (`tesseract IMAGE stdout tsv`). Only the members that
// MlKitOcrEngine calls.
package com.google.mlkit.vision.text

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TesseractTextRecognizer()
}

interface TextRecognizer {
    /**
     * Recognizes off the calling thread; the task fails when the image cannot be read.
     */
    fun process(image: InputImage): Task<Text>
}

private class TesseractTextRecognizer : TextRecognizer {
    override fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        executor.execute {
            try {
                source.setResult(recognize(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /**
     * Words (TSV level 5) are grouped by block, then by paragraph and line; a block's box is the
     * union of its words' boxes.
     */
    private fun recognize(image: InputImage): Text {
        val file = File.createTempFile("mlkit-input", ".img")
        try {
            file.writeBytes(image.bytes)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val rows = process.inputStream.bufferedReader().readLines()
            if (process.waitFor() != 0) throw IOException("tesseract could not read the image")
            // Columns: level, page_num, block_num, par_num, line_num, word_num, left, top, width,
            // height, conf, text.
            val words = rows.drop(1)
                .map { it.split('\t') }
                .filter { it.size >= 12 && it[0] == "5" && it[11].isNotBlank() }
            val blocks = words.groupBy { it[2] }.values.map { blockWords ->
                val text = blockWords.groupBy { it[3] to it[4] }.values
                    .joinToString("\n") { line -> line.joinToString(" ") { it[11].trim() } }
                val box = Rect(
                    blockWords.minOf { it[6].toInt() },
                    blockWords.minOf { it[7].toInt() },
                    blockWords.maxOf { it[6].toInt() + it[8].toInt() },
                    blockWords.maxOf { it[7].toInt() + it[9].toInt() }
                )
                Text.TextBlock(text, box)
            }
            return Text(blocks.joinToString("\n") { it.text }, blocks)
        } finally {
            file.delete()
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "text-recognition").apply { isDaemon = true }
        }
    }
}
