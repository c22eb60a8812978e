/*
 * Draws the OCR status badge shown on each library photo tile. The status string is compared with
 * OcrStatus names to pick a label and a container and content colour pair from the theme. A fully
 * rounded Surface then shows that label on one line.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.model.OcrStatus

/**
 * A small rounded badge for a photo's OCR status. A COMPLETED photo shows its word count; any
 * status string that is not one of [OcrStatus]'s other names reads as pending.
 */
@Composable
fun OcrStatusPill(
    status: String,
    wordCount: Int,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.colorScheme
    // Matching on .name means status must be spelled exactly like the enum constant. For example,
    // "completed" in lower case falls through to the pending branch.
    val (label, container, content) = when (status) {
        OcrStatus.COMPLETED.name -> Triple(
            stringResource(R.string.badge_words_count, wordCount),
            colors.secondaryContainer,
            colors.onSecondaryContainer
        )
        OcrStatus.NO_TEXT.name -> Triple(stringResource(R.string.badge_no_text), colors.surfaceVariant, colors.onSurfaceVariant)
        OcrStatus.FAILED.name -> Triple(stringResource(R.string.badge_failed), colors.errorContainer, colors.onErrorContainer)
        OcrStatus.INDEXING.name -> Triple(stringResource(R.string.badge_indexing), colors.primaryContainer, colors.onPrimaryContainer)
        else -> Triple(stringResource(R.string.badge_pending), colors.tertiaryContainer, colors.onTertiaryContainer)
    }
    // RoundedCornerShape(50) is a percentage, so both ends are half circles whatever the pill's
    // width.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = container,
        contentColor = content
    ) {
        // With maxLines = 1, a long label cannot grow the pill to a second line.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1
        )
    }
}
