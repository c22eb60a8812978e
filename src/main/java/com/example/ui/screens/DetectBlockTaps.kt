package com.example.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.data.model.NormalizedTextBlock

/** On a tap, passes the index and text of the first block containing the normalized tap position to [onBlockTapped]. */
private suspend fun PointerInputScope.detectBlockTaps(
  blocks: List<NormalizedTextBlock>,
  onBlockTapped: (Int, String) -> Unit,
) {
  // Tap coordinates are normalized to the 0..1 block space, e.g. 150 px in a 300 px width gives
  // 0.5; edges are inclusive, and the earlier block wins an overlap.
  detectTapGestures(
    onTap = { offset ->
      val x = (offset.x / size.width).coerceIn(0f, 1f)
      val y = (offset.y / size.height).coerceIn(0f, 1f)
      val index = blocks.indexOfFirst { block ->
        x >= block.left && x <= block.right && y >= block.top && y <= block.bottom
      }
      if (index >= 0) {
        onBlockTapped(index, blocks[index].text)
      }
    },
  )
}
