/*
 * Four library filter choices: all, with text, pinned and pending.
 */
package com.example.data.model

enum class LibraryFilter {
    ALL,
    WITH_TEXT,
    PINNED,
    PENDING
}
