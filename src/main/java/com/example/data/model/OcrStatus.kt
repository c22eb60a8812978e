/*
 * Declares five fixed status constants: pending, indexing, completed, no text and failed.
 */
package com.example.data.model

enum class OcrStatus {
    PENDING,
    INDEXING,
    COMPLETED,
    NO_TEXT,
    FAILED
}
