package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R

// Shared button contents and labels for the photo detail screen.
internal object PhotoDetailLabels {
    /**
     * Each lambda is built once when this object initializes, so callers get the same instance on
     * every recomposition. The RowScope receiver lets these fill row-scoped content slots such as
     * material3 button content.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_cancel)
        )
    }
    val saveLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_save_text)
        )
    }
    /**
     * The icon has a null content description because the text beside it already labels the
     * button, so screen readers announce it once.
     */
    val copyAllLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.ContentCopy, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.action_copy_all)
        )
    }
    val shareLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.Share, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.action_share_text)
        )
    }
    val showInPhotosLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.PhotoLibrary, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.action_show_in_photos)
        )
    }
    /**
     * This icon has no text beside it, so it carries its own content description to stay
     * accessible.
     */
    val rescanIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Refresh, contentDescription = stringResource(R.string.action_rescan_ocr))
    }
    val editLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Rounded.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.action_edit_text)
        )
    }
    /**
     * No RowScope receiver here, so these fit plain composable slots.
     */
    val toggleBoxesLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.detail_toggle_boxes)
        )
    }
    val recognizedTextLabel: @Composable () -> Unit = {
        Text("Recognized Text")
    }
    val tagsLabel: @Composable () -> Unit = {
        Text("Custom Search Tags / Notes")
    }
}
