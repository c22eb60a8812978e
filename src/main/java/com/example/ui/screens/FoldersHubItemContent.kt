/*
 * Renders one row of a lazy list of watched folders, showing a card for the folder at the given
 * index with its photo count from the UI state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.local.WatchedFolderEntity
import com.example.ui.viewmodel.FoldersHubUiState

internal class FoldersHubItemContent(
  private val items: List<WatchedFolderEntity>,
  private val uiState: FoldersHubUiState,
  private val onToggleAutoImport: (Long, Boolean) -> Unit,
  private val onToggleIncludeSubfolders: (Long, Boolean) -> Unit,
  private val onRemoveFolder: (Long) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val folder = items[index]
    // A folder with no entry in the count map shows zero photos.
    val photoCount = uiState.folderPhotoCounts[folder.id] ?: 0
    // Each card callback binds this folder's id, so handlers receive it with the toggled value.
    WatchedFolderCard(
      folder = folder,
      photoCount = photoCount,
      onToggleAutoImport = { enabled -> onToggleAutoImport(folder.id, enabled) },
      onToggleIncludeSubfolders = { enabled -> onToggleIncludeSubfolders(folder.id, enabled) },
      onRemove = { onRemoveFolder(folder.id) },
      modifier = Modifier.widthIn(max = 680.dp),
    )
  }
}
