/*
 * Serializable value pairing a text string with four float edges: left, top, right, bottom.
 */
package com.example.data.model

import kotlinx.serialization.Serializable

@Serializable
data class NormalizedTextBlock(
    val text: String,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
