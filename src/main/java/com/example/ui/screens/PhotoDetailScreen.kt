/*
 * Renders the detail view for one recognized photo from a PhotoDetailUiState: a header, the image
 * with tappable recognized-text boxes drawn over it, a panel with the extracted text and notes,
 * and a bottom action bar. Apart from the remembered snackbar host, the screen keeps no state of
 * its own. Every toggle, edit and action goes out through the callback parameters, and the display
 * changes only when a new uiState arrives. PhotoDetailScreen picks a two-pane or stacked layout by
 * width and passes the same entity and state to PhotoInteractiveCanvas and ExtractedTextPanel. The
 * private helpers at the end do the clipboard, share and open-photo work with the Android Context
 * taken from composition.
 */
package com.example.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.R
import com.example.data.local.PhotoOcrEntity
import com.example.data.model.NormalizedTextBlock
import com.example.ui.components.OcrStatusPill
import com.example.ui.util.SnippetHighlighter
import com.example.ui.viewmodel.PhotoDetailUiState

/**
 * Entry composable for the detail view. When uiState.photo is null it shows only a not-found
 * message and an empty bottom bar. Otherwise, while uiState.isEditing is true, the bottom bar
 * offers Cancel and Save; when not editing, it offers copy, share, open, pin, rescan and edit.
 * Block taps are caught here so the block text goes to the clipboard before onBlockTapped is
 * called.
 */
@Composable
fun PhotoDetailScreen(
    uiState: PhotoDetailUiState,
    searchQuery: String,
    onToggleOverlay: () -> Unit,
    onBlockTapped: (Int, String) -> Unit,
    onStartEditing: () -> Unit,
    onCancelEditing: () -> Unit,
    onDraftTextChanged: (String) -> Unit,
    onDraftNotesChanged: (String) -> Unit,
    onSaveEdits: () -> Unit,
    onTogglePinned: () -> Unit,
    onRescanOcr: () -> Unit,
    onCopiedAll: () -> Unit,
    onOpenPhotoFailed: () -> Unit,
    onSnackbarShown: () -> Unit
) {
    // Captured during composition because the clipboard, share and open-in-photos helpers run
    // later from click handlers, where LocalContext cannot be read.
    val context = LocalContext.current

    // Remembered so the same host survives recomposition; a fresh host would drop a snackbar that
    // is on screen.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message, so the effect restarts only when the value changes. If a new message
    // arrives while one is visible, the running coroutine is cancelled and onSnackbarShown is not
    // called for the first message. Setting the same text again does not restart the effect.
    LaunchedEffect(uiState.snackbarMessage) {
        // Null or blank messages are skipped. showSnackbar suspends until the snackbar is
        // dismissed or times out, so onSnackbarShown runs after it has gone, not when it appears.
        uiState.snackbarMessage?.takeIf { it.isNotBlank() }?.let { message ->
            snackbarHostState.showSnackbar(message)
            // Runs only after a message was actually shown, so the caller can clear it without
            // cutting the snackbar short.
            onSnackbarShown()
        }
    }

    // Read once and used by both the bottom bar and the content, so both branch on the same null
    // check.
    val entity = uiState.photo
    // safeDrawing insets reach the content through paddingValues. The bottom bar pads itself for
    // the navigation bar and the keyboard.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        contentWindowInsets = WindowInsets.safeDrawing,
        bottomBar = {
            if (entity == null) return@Scaffold

            Surface(
                modifier = Modifier.fillMaxWidth(),
                tonalElevation = 3.dp,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
            ) {
                // imePadding lifts the actions above the soft keyboard while an edit field has
                // focus, so Save stays reachable during editing.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .imePadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Editing mode replaces every other action with Cancel and Save. The drafts
                    // themselves live in uiState and are edited in ExtractedTextPanel.
                    if (uiState.isEditing) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            OutlinedButton(
                                onClick = onCancelEditing,
                                modifier = Modifier
                                    .weight(1f)
                                    .minimumInteractiveComponentSize()
                            ) {
                                Text(text = stringResource(R.string.action_cancel))
                            }
                            Button(
                                onClick = onSaveEdits,
                                modifier = Modifier
                                    .weight(1f)
                                    .minimumInteractiveComponentSize()
                                    .testTag("save_edits_button")
                            ) {
                                Text(text = stringResource(R.string.action_save_text))
                            }
                        }
                    } else {
                        // Blank parts are dropped before joining. Text alone stays as it is, and
                        // text plus notes becomes the text, a blank line, then the notes. The
                        // value is remembered per pair of inputs, so it is rebuilt only when
                        // either one changes.
                        val joinedExtracted = remember(entity.extractedText, entity.userNotes) {
                            listOf(entity.extractedText, entity.userNotes)
                                .filter { it.isNotBlank() }
                                .joinToString("\n\n")
                        }
                        // True exactly when joinedExtracted is non-blank, so the copy and share
                        // buttons below never act on empty text.
                        val hasText = entity.extractedText.isNotBlank() || entity.userNotes.isNotBlank()

                        // Scrolls sideways so the buttons keep their size on narrow screens
                        // instead of being squeezed.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (hasText) {
                                // Copies first, then calls onCopiedAll. The callback is the only
                                // signal the caller gets that a copy took place.
                                FilledTonalButton(
                                    onClick = {
                                        copyToClipboard(context, joinedExtracted)
                                        onCopiedAll()
                                    },
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .testTag("copy_all_button")
                                ) {
                                    Text(text = "Copy text")
                                }
                                OutlinedButton(
                                    onClick = {
                                        shareText(context, joinedExtracted)
                                    },
                                    modifier = Modifier
                                        .minimumInteractiveComponentSize()
                                        .testTag("share_text_button")
                                ) {
                                    Text(text = "Share")
                                }
                            }
                            // Shown even when there is no text. A failed launch is reported
                            // through onOpenPhotoFailed rather than thrown.
                            OutlinedButton(
                                onClick = {
                                    openInPhotosApp(
                                        context = context,
                                        uri = Uri.parse(entity.imageUri),
                                        onFailure = onOpenPhotoFailed
                                    )
                                },
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .testTag("show_in_photos_button")
                            ) {
                                Text(text = "Show in Photos")
                            }
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The pinned flag drives the colors, the icon and the content
                            // description together. The click only reports the toggle, so all
                            // three change when the caller supplies an updated entity.
                            FilledTonalIconButton(
                                onClick = onTogglePinned,
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .testTag("detail_pin_button"),
                                colors = if (entity.isPinned) {
                                    IconButtonDefaults.filledTonalIconButtonColors(
                                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                                        contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                                    )
                                } else {
                                    IconButtonDefaults.filledTonalIconButtonColors()
                                }
                            ) {
                                Icon(
                                    imageVector = if (entity.isPinned) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                                    contentDescription = if (entity.isPinned) "Unpin photo" else "Pin photo"
                                )
                            }
                            FilledTonalIconButton(
                                onClick = onRescanOcr,
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .testTag("detail_rescan_button")
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Refresh,
                                    contentDescription = stringResource(R.string.action_rescan_ocr)
                                )
                            }
                            // Takes the free width so the edit button sits at the far end of the
                            // row.
                            Spacer(modifier = Modifier.weight(1f))
                            Button(
                                onClick = onStartEditing,
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .testTag("edit_text_button")
                            ) {
                                Text(text = stringResource(R.string.action_edit_text))
                            }
                        }
                    }
                }
            }
        }
    ) { paddingValues ->
        if (entity == null) {
            // Shown instead of the detail layout when the state holds no photo.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Photo not found in watched folders",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Ends the content lambda here so the layout below can use entity as non-null.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Stays above the resizable area, so it never scrolls away in either layout.
            DetailViewingHeader(entity = entity)

            // The weight gives this area whatever height the header leaves, so maxWidth and
            // maxHeight inside it are bounded.
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // At 720dp or wider, the image and text sit side by side, each in its own pane.
                // Below that width, they stack in one scrolling column.
                val useTwoPane = maxWidth >= 720.dp
                if (useTwoPane) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Weights of 1.1 to 0.9 give the image slightly more width. At 800dp,
                        // removing 32dp of padding and the 16dp gap leaves 752dp, which splits
                        // into about 413.6dp for the image and 338.4dp for the text.
                        PhotoInteractiveCanvas(
                            entity = entity,
                            textBlocks = uiState.textBlocks,
                            showTextOverlay = uiState.showTextOverlay,
                            selectedBlockIndex = uiState.selectedBlockIndex,
                            onToggleOverlay = onToggleOverlay,
                            onBlockTapped = { index, text ->
                                copyToClipboard(context, text)
                                onBlockTapped(index, text)
                            },
                            modifier = Modifier
                                .weight(1.1f)
                                .fillMaxHeight()
                        )
                        // Only the text pane scrolls in this layout, so the image stays in place
                        // while long text is read.
                        ExtractedTextPanel(
                            entity = entity,
                            uiState = uiState,
                            searchQuery = searchQuery,
                            onDraftTextChanged = onDraftTextChanged,
                            onDraftNotesChanged = onDraftNotesChanged,
                            modifier = Modifier
                                .weight(0.9f)
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState())
                        )
                    }
                } else {
                    // The whole column scrolls here, so the image and the text move together.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The fixed 340dp height gives the canvas a bounded box to fit the image
                        // into; inside a vertical scroll the available height would otherwise be
                        // unbounded.
                        PhotoInteractiveCanvas(
                            entity = entity,
                            textBlocks = uiState.textBlocks,
                            showTextOverlay = uiState.showTextOverlay,
                            selectedBlockIndex = uiState.selectedBlockIndex,
                            onToggleOverlay = onToggleOverlay,
                            onBlockTapped = { index, text ->
                                copyToClipboard(context, text)
                                onBlockTapped(index, text)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(340.dp)
                        )
                        ExtractedTextPanel(
                            entity = entity,
                            uiState = uiState,
                            searchQuery = searchQuery,
                            onDraftTextChanged = onDraftTextChanged,
                            onDraftNotesChanged = onDraftNotesChanged,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Leaves room after the panel at the end of the scroll.
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows the title, with the file name underneath when it is not blank, and the OCR status pill
 * with its word count at the end. The title column takes the remaining width by weight, so a long
 * file name is cut to one line with an ellipsis instead of pushing the pill off screen.
 */
@Composable
private fun DetailViewingHeader(
    entity: PhotoOcrEntity
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.detail_title),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground
            )
            if (entity.fileName.isNotBlank()) {
                Text(
                    text = entity.fileName,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        OcrStatusPill(
            status = entity.ocrStatus,
            wordCount = entity.wordCount
        )
    }
}

/**
 * Shows the photo fitted to its aspect ratio inside the available box. When the overlay is on, it
 * draws each text block as a rounded rectangle over the photo and maps taps back to blocks. Block
 * coordinates are read as fractions of the image size, so the same data lines up at any display
 * size. The overlay chip is offered only when there are blocks.
 */
@Composable
private fun PhotoInteractiveCanvas(
    entity: PhotoOcrEntity,
    textBlocks: List<NormalizedTextBlock>,
    showTextOverlay: Boolean,
    selectedBlockIndex: Int?,
    onToggleOverlay: () -> Unit,
    onBlockTapped: (Int, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Theme colors are read here in composition because the Canvas draw lambda is not composable
    // and cannot read MaterialTheme.
    val overlayPrimary = MaterialTheme.colorScheme.primary
    val overlaySecondary = MaterialTheme.colorScheme.secondary

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The 10dp padding keeps the image off the frame edge; maxWidth and maxHeight below
            // are measured inside it.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                contentAlignment = Alignment.Center
            ) {
                val containerWidth = maxWidth
                val containerHeight = maxHeight
                // Clamped so the divisions below never use a zero or negative ratio. Any ratio
                // narrower than 1:10 is drawn as 1:10.
                val aspect = entity.aspectRatio.coerceAtLeast(0.1f)
                // Falls back to a square ratio when the box has no height, which avoids a division
                // by zero.
                val containerRatio = if (containerHeight > 0.dp) containerWidth / containerHeight else 1f
                // Fits the image inside the box without cropping. An image wider than the box
                // fills the width; otherwise it fills the height. For a 300x400dp box (ratio
                // 0.75), aspect 1.5 gives 300x200dp and aspect 0.5 gives 200x400dp.
                val (canvasWidth, canvasHeight) = if (aspect > containerRatio) {
                    containerWidth to (containerWidth / aspect)
                } else {
                    (containerHeight * aspect) to containerHeight
                }

                // Sized to exactly the fitted image, so its bounds match the image bounds and
                // normalized block coordinates land on the right pixels.
                Box(
                    modifier = Modifier
                        .size(canvasWidth, canvasHeight)
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceContainerLowest),
                    contentAlignment = Alignment.TopStart
                ) {
                    val model = Uri.parse(entity.imageUri)
                    // FillBounds stretches the image to the box. Because the box already has the
                    // stored aspect ratio, the image shows undistorted when that ratio matches the
                    // real picture.
                    AsyncImage(
                        model = model,
                        contentDescription = entity.fileName.ifBlank { "Watched folder photo preview" },
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    // Taps are detected on the overlay itself, so while the overlay is hidden,
                    // taps on the image do nothing.
                    if (showTextOverlay && textBlocks.isNotEmpty()) {
                        // pointerInput is keyed on textBlocks, so the tap handler restarts with
                        // the new list whenever the blocks change.
                        Canvas(
                            modifier = Modifier
                                .fillMaxSize()
                                .pointerInput(textBlocks) {
                                    // Block bounds are normalized to 0..1 of the image size.
                                    detectTapGestures { offset ->
                                        val index = textBlocks.indexOfFirst { block ->
                                            offset.x in (block.left * size.width)..(block.right * size.width) &&
                                                offset.y in (block.top * size.height)..(block.bottom * size.height)
                                        }
                                        // indexOfFirst returns the earliest block in list order
                                        // that contains the tap, so where blocks overlap, the
                                        // first one wins; a result of -1 means no block was hit
                                        // and the tap is ignored. For example, on an image 500px
                                        // wide, a block spanning left 0.1 to right 0.4 takes taps
                                        // with x from 50 to 200.
                                        if (index >= 0) {
                                            onBlockTapped(index, textBlocks[index].text)
                                        }
                                    }
                                }
                        ) {
                            // Draw size is in pixels and matches the fitted image box.
                            val w = size.width
                            val h = size.height
                            textBlocks.forEachIndexed { index, block ->
                                val selected = index == selectedBlockIndex
                                // The selected block uses the secondary color with a stronger fill
                                // and a thicker border. A null selectedBlockIndex selects no
                                // block.
                                val color = if (selected) overlaySecondary else overlayPrimary
                                val left = block.left * w
                                val top = block.top * h
                                val right = block.right * w
                                val bottom = block.bottom * h
                                // At least 2px in each direction so that a zero-size or inverted
                                // block still shows as a small mark. This affects only drawing,
                                // not the tap ranges above.
                                val width = (right - left).coerceAtLeast(2f)
                                val height = (bottom - top).coerceAtLeast(2f)
                                // The translucent fill is drawn before the outline so the border
                                // stays crisp on top of it.
                                drawRoundRect(
                                    color = color.copy(alpha = if (selected) 0.30f else 0.14f),
                                    topLeft = Offset(left, top),
                                    size = Size(width, height),
                                    cornerRadius = CornerRadius(6f, 6f)
                                )
                                // The stroke is 4px for the selected block and 2px otherwise.
                                drawRoundRect(
                                    color = color.copy(alpha = if (selected) 0.95f else 0.72f),
                                    topLeft = Offset(left, top),
                                    size = Size(width, height),
                                    cornerRadius = CornerRadius(6f, 6f),
                                    style = Stroke(width = if (selected) 4f else 2f)
                                )
                            }
                        }
                    }
                }
            }

            // Placed at the bottom end of the outer Box, over the image area. It is hidden when
            // there are no blocks, since the overlay would have nothing to show.
            if (textBlocks.isNotEmpty()) {
                FilterChip(
                    selected = showTextOverlay,
                    onClick = onToggleOverlay,
                    leadingIcon = {
                        Icon(
                            imageVector = if (showTextOverlay) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                    },
                    label = PhotoDetailLabels.toggleBoxesLabel,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(12.dp)
                        .minimumInteractiveComponentSize()
                        .testTag("toggle_overlay_button"),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
                        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                        selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
            }
        }
    }
}

/**
 * Shows the extracted text, with search terms marked, and the user's notes. While editing, it
 * shows two text fields bound to the draft values in uiState instead. The fields hold no local
 * state: each keystroke goes out through the callbacks, and a field shows only what the next
 * uiState contains.
 */
@Composable
private fun ExtractedTextPanel(
    entity: PhotoOcrEntity,
    uiState: PhotoDetailUiState,
    searchQuery: String,
    onDraftTextChanged: (String) -> Unit,
    onDraftNotesChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val primaryContainer = MaterialTheme.colorScheme.primaryContainer
    val onPrimaryContainer = MaterialTheme.colorScheme.onPrimaryContainer
    // Terms are parsed again only when the query changes.
    val terms = remember(searchQuery) { SnippetHighlighter.extractSearchTerms(searchQuery) }
    // Recomputed when the text, the terms or either theme color changes, so a theme switch
    // rebuilds the styled text. Only extractedText passes through the highlighter; notes are shown
    // plain.
    val highlighted = remember(entity.extractedText, terms, primaryContainer, onPrimaryContainer) {
        SnippetHighlighter.highlightMatches(
            text = entity.extractedText,
            terms = terms,
            highlightBg = primaryContainer,
            highlightFg = onPrimaryContainer
        )
    }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.detail_extracted_heading),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            // The hint is shown only while the boxes are visible and tappable and the panel is not
            // in editing mode.
            if (uiState.showTextOverlay && uiState.textBlocks.isNotEmpty() && !uiState.isEditing) {
                Text(
                    text = stringResource(R.string.detail_tap_block_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary
                )
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            if (uiState.isEditing) {
                // Grows from 5 to 14 lines before it starts scrolling inside the field.
                OutlinedTextField(
                    value = uiState.draftText,
                    onValueChange = onDraftTextChanged,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("edit_extracted_text_field"),
                    maxLines = 14,
                    minLines = 5,
                    label = PhotoDetailLabels.recognizedTextLabel
                )

                // A smaller field for the notes draft, growing from 2 to 4 lines.
                OutlinedTextField(
                    value = uiState.draftNotes,
                    onValueChange = onDraftNotesChanged,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("edit_notes_field"),
                    maxLines = 4,
                    minLines = 2,
                    label = PhotoDetailLabels.tagsLabel
                )
            } else {
                val extracted = entity.extractedText
                // The empty message appears only when both text and notes are blank; otherwise
                // each non-blank part is shown on its own.
                if (extracted.isBlank() && entity.userNotes.isBlank()) {
                    Text(
                        text = stringResource(R.string.detail_no_text_body),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else {
                    if (extracted.isNotBlank()) {
                        // Selection lets the user copy any part of the highlighted text, in
                        // addition to the Copy text button in the bottom bar.
                        SelectionContainer {
                            Text(
                                text = highlighted,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("detail_extracted_text"),
                                style = MaterialTheme.typography.bodyLarge,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }

                    // Notes get their own tinted box so they stand apart from the recognized text.
                    if (entity.userNotes.isNotBlank()) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.surfaceVariant
                        ) {
                            Column(
                                modifier = Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = "Notes",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = entity.userNotes,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Does nothing for blank text, or when the system service is not a ClipboardManager. Otherwise it
 * replaces the primary clip with a plain-text clip.
 */
private fun copyToClipboard(context: Context, text: String) {
    if (text.isBlank()) return
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("FindShot OCR", text))
}

/**
 * Sends the text through the system chooser as text/plain. Blank text is ignored, so an empty
 * share sheet never opens.
 */
private fun shareText(context: Context, text: String) {
    if (text.isBlank()) return
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(intent, "Share extracted text"))
}

/**
 * Opens the image in whatever app handles ACTION_VIEW for it, reporting a failure to the caller
 * instead of throwing.
 */
private fun openInPhotosApp(context: Context, uri: Uri, onFailure: () -> Unit) {
    val mimeType = runCatching { context.contentResolver.getType(uri) }.getOrNull()?.takeIf { it.isNotBlank() } ?: "image/*"
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, mimeType)
        // Lets the receiving app read a content URI that it has no access to on its own.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // Any exception from startActivity, such as no app matching the intent, is caught and passed
    // to onFailure instead of crashing the screen.
    runCatching { context.startActivity(intent) }.onFailure { onFailure() }
}
