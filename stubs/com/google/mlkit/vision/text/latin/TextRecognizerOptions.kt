// Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions
// (com.google.mlkit:text-recognition). Only the member that MlKitOcrEngine calls.
package com.google.mlkit.vision.text.latin

/**
 * Options of the Latin-script recognizer; the stand-in has only the default ones.
 */
class TextRecognizerOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
