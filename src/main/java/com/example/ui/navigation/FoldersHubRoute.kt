/*
 * Field-free serializable route object that identifies the folders hub destination.
 */
package com.example.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object FoldersHubRoute
