/*
 * Renders the Folders tab as one LazyColumn inside a Scaffold that also holds the shared tab bar
 * and a snackbar host. Fixed items come first: the title, the stats card and the action buttons,
 * plus an empty-state note when there are no folders. One item per folder follows, drawn by a
 * FoldersHubItemContent built from the folder list and the folder callbacks. Every action leaves
 * through a callback; the screen itself keeps only the picker launcher and the snackbar host
 * state. A snackbar is shown for uiState.snackbarMessage, and onSnackbarShown is called
 * afterwards.
 */
package com.example.ui.screens

import android.net.Uri
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CreateNewFolder
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.model.IndexStats
import com.example.ui.components.StudioTab
import com.example.ui.components.StudioTabBar
import com.example.ui.theme.MonoFamily
import com.example.ui.viewmodel.FoldersHubUiState

/**
 * The Folders tab: index stats, add / sync / re-index actions and one card per watched folder.
 * Folder callbacks take the folder's id; [onAddFolder] gets the tree the system picker returned.
 */
@Composable
fun FoldersHubScreen(
    uiState: FoldersHubUiState,
    onTabChange: (StudioTab) -> Unit,
    onToggleAutoImport: (Long, Boolean) -> Unit,
    onToggleIncludeSubfolders: (Long, Boolean) -> Unit,
    onAddFolder: (Uri) -> Unit,
    onRemoveFolder: (Long) -> Unit,
    onRefreshFolders: () -> Unit,
    onReindexAll: () -> Unit,
    onSnackbarShown: () -> Unit
) {
    // OpenDocumentTree returns null when the user backs out of the picker, so only a chosen tree
    // reaches onAddFolder.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let(onAddFolder)
    }

    // remember keeps one host across recompositions, so a snackbar already on screen survives
    // later changes to uiState.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message. A different message cancels the running effect and starts a new one,
    // while the same string set again does not restart it. showSnackbar suspends until the
    // snackbar is dismissed, so onSnackbarShown is not called for a message whose effect was
    // cancelled first.
    LaunchedEffect(uiState.snackbarMessage) {
        // A null or blank message shows nothing and never calls onSnackbarShown.
        uiState.snackbarMessage?.takeIf { it.isNotBlank() }?.let { message ->
            snackbarHostState.showSnackbar(message)
            onSnackbarShown()
        }
    }

    // The list is read once, so the empty check, the item count, the keys and the item content all
    // see the same folders.
    val folders = uiState.folders
    // Rebuilt on every recomposition from the current folders and callbacks. It is called below
    // with each item's scope and index.
    val itemContent = FoldersHubItemContent(
        items = folders,
        uiState = uiState,
        onToggleAutoImport = onToggleAutoImport,
        onToggleIncludeSubfolders = onToggleIncludeSubfolders,
        onRemoveFolder = onRemoveFolder
    )

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        bottomBar = { StudioTabBar(selectedTab = StudioTab.FOLDERS, onTabSelected = onTabChange) }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                Text(
                    text = stringResource(R.string.folders_title),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            // Shows the totals from uiState.indexStats above the action buttons.
            item { IndexStatsCard(stats = uiState.indexStats) }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Passing null to launch opens the picker without a suggested starting folder.
                    Button(
                        onClick = { folderPicker.launch(null) },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Icon(Icons.Rounded.CreateNewFolder, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(text = stringResource(R.string.folders_add_button))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Sync and re-index each take weight(1f), so they split the row equally
                        // whatever their label lengths.
                        OutlinedButton(onClick = onRefreshFolders, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Rounded.Sync, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp))
                            Text(text = stringResource(R.string.action_sync_now))
                        }
                        OutlinedButton(onClick = onReindexAll, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Rounded.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp))
                            Text(text = stringResource(R.string.action_reindex_all))
                        }
                    }
                }
            }
            // With no folders, this note is the only item after the buttons, because the items
            // call below then has a count of 0.
            if (folders.isEmpty()) {
                item {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.folders_empty_title),
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                        Text(
                            text = stringResource(R.string.folders_empty_body),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // Keys come from each folder's id, so each card's state stays with its own folder when
            // folders are added or removed. FoldersHubNullContentType returns null for every
            // folder, so all cards share one content type.
            items(
                count = folders.size,
                key = FoldersHubKeyAt({ it.id }, folders),
                contentType = FoldersHubContentTypeAt(FoldersHubNullContentType(), folders)
            ) { index ->
                itemContent(this, index)
            }
        }
    }
}

/** Photos, indexed photos and words in three columns, under a heading with the database size. */
@Composable
private fun IndexStatsCard(stats: IndexStats) {
    // Formats the byte count as a short string in the device locale, such as "1.5 MB", for the
    // heading.
    val databaseSize = Formatter.formatShortFileSize(LocalContext.current, stats.indexDatabaseBytes)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        // The heading with the database size sits above a row of three figures.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                text = stringResource(R.string.stats_heading, databaseSize),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            Row {
                // Each pair is a number and its label resource. Each column has weight(1f), so the
                // three columns are equally wide however many digits each number has.
                listOf(
                    stats.totalPhotos to R.string.stats_photos_label,
                    stats.indexedPhotos to R.string.stats_indexed_label,
                    stats.totalWords to R.string.stats_words_label
                ).forEach { (value, label) ->
                    Column(modifier = Modifier.weight(1f)) {
                        // The numbers use titleLarge with MonoFamily in the primary colour; the
                        // labels below them are smaller.
                        Text(
                            text = value.toString(),
                            style = MaterialTheme.typography.titleLarge.copy(fontFamily = MonoFamily),
                            color = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = stringResource(label),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
