/*
 * Shared icon slots: each value is a composable lambda that can be passed wherever content is
 * expected, drawing the rounded close glyph tinted from the current theme's color scheme.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R

/**
 * Labels the icon with the clear-search description and keeps the default icon size.
 */
val clearSearchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Rounded.Close,
        stringResource(R.string.cd_clear_search),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Announces as cancel to accessibility services and shrinks to 16 dp, tinted for a
 * primary-container background.
 */
val cancelIcon: @Composable () -> Unit = {
    Icon(
        Icons.Rounded.Close,
        stringResource(R.string.action_cancel),
        Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onPrimaryContainer
    )
}
