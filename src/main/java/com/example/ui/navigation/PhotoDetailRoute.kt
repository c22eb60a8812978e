/*
 * Serializable route whose photo id is required, while searchQuery may be omitted.
 */
package com.example.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PhotoDetailRoute(val photoId: Long, val searchQuery: String = "")
