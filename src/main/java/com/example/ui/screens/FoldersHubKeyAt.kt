package com.example.ui.screens

import com.example.data.local.WatchedFolderEntity

/** Maps an item index to the key of the item at that index. */
internal class FoldersHubKeyAt(
  private val key: (WatchedFolderEntity) -> Any,
  private val items: List<WatchedFolderEntity>,
) : Function1<Int, Any> {
  /**
   * The index must be within items, or the list lookup throws.
   */
  override fun invoke(index: Int): Any = key(items[index])
}
