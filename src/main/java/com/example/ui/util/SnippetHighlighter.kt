package com.example.ui.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.example.data.repository.PhotoOcrRepository

/** Marks where a search query's terms occur in a photo's extracted text. */
object SnippetHighlighter {

    /**
     * The query's terms as the FTS search sees them: buildFtsQuery's words without their prefix
     * wildcard. For example, "  foo-bar  baz! " gives ["foobar", "baz"].
     */
    fun extractSearchTerms(query: String): List<String> =
        PhotoOcrRepository.buildFtsQuery(query)
            .split(' ')
            .map { it.removeSuffix("*") }
            .filter { it.isNotEmpty() }

    /**
     * [text] with every occurrence of each term, ignoring case, drawn in [highlightFg] on
     * [highlightBg]. Occurrences of different terms may overlap; both spans are kept.
     */
    fun highlightMatches(
        text: String,
        terms: List<String>,
        highlightBg: Color,
        highlightFg: Color
    ): AnnotatedString = buildAnnotatedString {
        append(text)
        val style = SpanStyle(color = highlightFg, background = highlightBg, fontWeight = FontWeight.SemiBold)
        terms.filter { it.isNotEmpty() }.forEach { term ->
            var start = text.indexOf(term, ignoreCase = true)
            while (start >= 0) {
                addStyle(style, start, start + term.length)
                start = text.indexOf(term, start + term.length, ignoreCase = true)
            }
        }
    }
}
