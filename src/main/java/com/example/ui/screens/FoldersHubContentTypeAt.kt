/*
 * Turns a per-folder content-type lambda into an index lookup, applying it to the folder at each
 * position.
 */
package com.example.ui.screens

import com.example.data.local.WatchedFolderEntity

internal class FoldersHubContentTypeAt(
  private val contentType: (WatchedFolderEntity) -> Any?,
  private val items: List<WatchedFolderEntity>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
