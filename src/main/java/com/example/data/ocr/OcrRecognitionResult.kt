/*
 * Holds one text recognition outcome: the text, its word count and text blocks as a string.
 */
package com.example.data.ocr

data class OcrRecognitionResult(
    val extractedText: String,
    val wordCount: Int,
    val textBlocksJson: String
)
