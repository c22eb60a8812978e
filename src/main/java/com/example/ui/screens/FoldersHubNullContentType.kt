package com.example.ui.screens

/** Default content type for [androidx.compose.foundation.lazy.LazyListScope.items]: null for every item. */
internal class FoldersHubNullContentType : Function1<Any?, Any?> {
  /**
   * The argument is ignored, so the result never depends on the folder.
   */
  override fun invoke(folder: Any?): Any? = null
}
