/*
 * Renders the Home tab as a Scaffold with the shared tab bar, a snackbar host and a floating
 * add-folder button. Its body is one column: a header with the library count, a search field,
 * horizontally scrolling filter chips, an optional indexing banner, then either a grid of photo
 * tiles or one of four empty states. All content comes from LibraryUiState and every action leaves
 * through a callback. The screen keeps only the picker launcher, the snackbar host and scroll
 * positions. IndexingBanner, PhotoTile and EmptyState are the pieces of that layout.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.rounded.CreateNewFolder
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.R
import com.example.data.local.PhotoOcrEntity
import com.example.data.model.IndexingProgress
import com.example.data.model.LibraryFilter
import com.example.ui.components.OcrStatusPill
import com.example.ui.components.StudioTab
import com.example.ui.components.StudioTabBar
import com.example.ui.components.cancelIcon
import com.example.ui.components.clearSearchIcon
import com.example.ui.viewmodel.LibraryUiState

/** The label of each filter chip, in the chips' order. */
private val filterLabels = listOf(
    LibraryFilter.ALL to R.string.filter_all,
    LibraryFilter.WITH_TEXT to R.string.filter_with_text,
    LibraryFilter.PINNED to R.string.filter_pinned,
    LibraryFilter.PENDING to R.string.filter_pending
)

/**
 * The Home tab: search, filter chips, the indexing banner and the photos of all watched folders.
 * The add-folder button opens the system folder picker and hands the chosen tree to [onAddFolder].
 */
@Composable
fun LibraryScreen(
    uiState: LibraryUiState,
    onSearchQueryChange: (String) -> Unit,
    onFilterChange: (LibraryFilter) -> Unit,
    onTabChange: (StudioTab) -> Unit,
    onPhotoClick: (PhotoOcrEntity) -> Unit,
    onTogglePin: (PhotoOcrEntity) -> Unit,
    onAddFolder: (Uri) -> Unit,
    onDismissSyncBanner: () -> Unit,
    onSnackbarShown: () -> Unit
) {
    // A cancelled picker returns null, which adds nothing.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let(onAddFolder)
    }

    // remember keeps one host across recompositions, so a snackbar already on screen survives
    // later changes to uiState.
    val snackbarHostState = remember { SnackbarHostState() }
    // Same pattern as the detail screen: the message is cleared once its snackbar is dismissed.
    LaunchedEffect(uiState.snackbarMessage) {
        // A null or blank message shows nothing. Because showSnackbar suspends, onSnackbarShown is
        // not called for a message that is replaced before its snackbar is dismissed.
        uiState.snackbarMessage?.takeIf { it.isNotBlank() }?.let { message ->
            snackbarHostState.showSnackbar(message)
            onSnackbarShown()
        }
    }

    // The bottom bar marks HOME as selected, and the add-folder button floats above the content.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        bottomBar = { StudioTabBar(selectedTab = StudioTab.HOME, onTabSelected = onTabChange) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = { folderPicker.launch(null) },
                icon = { Icon(Icons.Rounded.CreateNewFolder, contentDescription = null) },
                text = { Text(text = stringResource(R.string.action_select_folder)) }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The subtitle shows uiState.totalLibraryCount, the same value the empty states below
            // test, not the size of the filtered photo list.
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(
                    text = stringResource(R.string.library_title),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The count is formatted into library_subtitle, so the wording around the number
                // lives in the string resource.
                Text(
                    text = stringResource(R.string.library_subtitle, uiState.totalLibraryCount),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The field is controlled: it always shows uiState.searchQuery, so typed text appears
            // only once the caller passes the new query back through uiState.
            OutlinedTextField(
                value = uiState.searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(text = stringResource(R.string.search_placeholder)) },
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
                trailingIcon = if (uiState.searchQuery.isNotEmpty()) {
                    { IconButton(onClick = { onSearchQueryChange("") }, content = clearSearchIcon) }
                } else {
                    // With an empty query there is no clear button. When there is one, it clears
                    // by sending "" through the same onSearchQueryChange.
                    null
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp)
            )

            // horizontalScroll lets the four chips run past a narrow screen edge instead of
            // wrapping onto a second line.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip is selected when it equals uiState.selectedFilter, so one chip is marked
                // for any of the four filters. Clicking the selected chip calls onFilterChange
                // again with the same filter.
                filterLabels.forEach { (filter, label) ->
                    FilterChip(
                        selected = uiState.selectedFilter == filter,
                        onClick = { onFilterChange(filter) },
                        label = { Text(text = stringResource(label)) }
                    )
                }
            }

            // The banner appears only while isBannerVisible is true. Its dismiss button goes
            // straight to onDismissSyncBanner.
            if (uiState.indexingProgress.isBannerVisible) {
                IndexingBanner(progress = uiState.indexingProgress, onDismiss = onDismissSyncBanner)
            }

            when {
                // The order of the branches matters, and the first match wins. Take a library of
                // 10 photos where the query "tax" matches none: photos is empty and
                // totalLibraryCount is 10, so the no-folder and folder-photo branches are skipped
                // and the search message shows. Adaptive columns fit as many 156dp columns as the
                // width allows. On a 360dp screen, 16dp padding on each side leaves 328dp, and
                // (328 + 12) / (156 + 12) gives 2 columns.
                uiState.photos.isNotEmpty() -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 156.dp),
                    modifier = Modifier.weight(1f),
                    // Leaves room below the last row for the floating add-folder button.
                    contentPadding = PaddingValues(bottom = 88.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Tiles are keyed by photo id, so a tile keeps its identity when pinning or
                    // filtering changes the list around it.
                    items(uiState.photos, key = { it.id }) { photo ->
                        PhotoTile(
                            photo = photo,
                            onClick = { onPhotoClick(photo) },
                            onTogglePin = { onTogglePin(photo) }
                        )
                    }
                }
                // Nothing indexed yet: the studio illustration with no folder, a plainer note
                // when watched folders have not given any photos.
                uiState.totalLibraryCount == 0 && uiState.watchedFoldersCount == 0 -> EmptyState(
                    title = R.string.empty_studio_title,
                    body = R.string.empty_studio_body,
                    showIllustration = true
                )
                // The library is empty but watched folders exist, so a plain note shows with no
                // illustration.
                uiState.totalLibraryCount == 0 -> EmptyState(R.string.empty_folder_photos_title, R.string.empty_folder_photos_body)
                // isNotBlank means a query of only spaces falls through to the filter message.
                uiState.searchQuery.isNotBlank() -> EmptyState(R.string.empty_search_title, R.string.empty_search_body)
                else -> EmptyState(R.string.empty_filter_title, R.string.empty_filter_body)
            }
        }
    }
}

/**
 * Scanning names the folder being read; indexing shows this batch's progress; otherwise the
 * banner sums up the last sync until it is dismissed.
 */
@Composable
private fun IndexingBanner(
    progress: IndexingProgress,
    onDismiss: () -> Unit
) {
    // Uses the primary container colours so the banner stands apart from the photo tiles below it.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        Column(modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = when {
                        // Scanning is tested first, so its message wins even when isIndexing is
                        // also true. A null activeFolderName is formatted as an empty string.
                        progress.isScanningFolders ->
                            stringResource(R.string.status_scanning_folders, progress.activeFolderName.orEmpty())
                        // Formats the completed and total counts of the current batch, in that
                        // order.
                        progress.isIndexing -> stringResource(
                            R.string.status_indexing_progress,
                            progress.completedInCurrentBatch,
                            progress.totalInCurrentBatch
                        )
                        else -> stringResource(R.string.status_synced_summary, progress.lastSyncNewCount)
                    },
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The dismiss button shows in every state, including while scanning or indexing.
                IconButton(onClick = onDismiss, content = cancelIcon)
            }
            // The bar shows only while indexing and not scanning, and total > 0 avoids a division
            // by zero. For example, 3 of 12 fills 0.25 of the bar. coerceIn keeps an overshoot
            // such as 13 of 12 at a full bar.
            val total = progress.totalInCurrentBatch
            if (!progress.isScanningFolders && progress.isIndexing && total > 0) {
                LinearProgressIndicator(
                    progress = { (progress.completedInCurrentBatch.toFloat() / total).coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 12.dp)
                )
            }
        }
    }
}

/**
 * One photo card: a square thumbnail, the file name next to a pin toggle, and the OCR status pill.
 */
@Composable
private fun PhotoTile(
    photo: PhotoOcrEntity,
    onClick: () -> Unit,
    onTogglePin: () -> Unit
) {
    // The whole card opens the photo, while the pin toggle inside it handles its own clicks.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column {
            // The stored imageUri string is parsed for the image loader. The 1:1 aspect ratio with
            // Crop makes every tile the same height whatever the photo's shape, so grid rows line
            // up.
            AsyncImage(
                model = Uri.parse(photo.imageUri),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentScale = ContentScale.Crop
            )
            Row(
                modifier = Modifier.padding(start = 12.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name the space the pin button leaves, and a long name is
                // cut off with an ellipsis on one line.
                Text(
                    text = photo.fileName,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A toggle described as "Pinned", so its on/off state tells whether it is pinned.
                IconToggleButton(checked = photo.isPinned, onCheckedChange = { onTogglePin() }) {
                    // Filled and tertiary when pinned, outlined and muted otherwise. The shape and
                    // colour change together with the toggle's checked state.
                    Icon(
                        imageVector = if (photo.isPinned) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                        contentDescription = stringResource(R.string.filter_pinned),
                        tint = if (photo.isPinned) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // Receives the raw ocrStatus string and wordCount, so the pill alone decides the label
            // and colours.
            OcrStatusPill(
                status = photo.ocrStatus,
                wordCount = photo.wordCount,
                modifier = Modifier.padding(start = 12.dp, bottom = 12.dp)
            )
        }
    }
}

/**
 * title and body are string resource ids. Only the empty-library, no-folder case passes
 * showIllustration = true.
 */
@Composable
private fun EmptyState(
    title: Int,
    body: Int,
    showIllustration: Boolean = false
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        // verticalScroll keeps the illustration and long texts reachable when the space left under
        // the search field and chips is short.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The illustration is decorative, so it has no content description; the two texts
            // carry the message.
            if (showIllustration) {
                Image(
                    painter = painterResource(R.drawable.img_empty_studio),
                    contentDescription = null,
                    modifier = Modifier.size(160.dp)
                )
            }
            Text(
                text = stringResource(title),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }
    }
}
