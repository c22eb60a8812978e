package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.R

/** Tabs in the order the bar shows them, independent of [StudioTab]'s declaration order. */
private val barTabs = listOf(StudioTab.HOME, StudioTab.FOLDERS, StudioTab.SETTINGS)

/**
 * The bottom tab bar shared by the Library, Folders hub and Settings screens. Each item is
 * labelled with its nav_* string, so a tab is found by its text.
 */
@Composable
fun StudioTabBar(
    selectedTab: StudioTab,
    onTabSelected: (StudioTab) -> Unit
) {
    NavigationBar(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest) {
        barTabs.forEach { tab ->
            val (icon, label) = when (tab) {
                StudioTab.HOME -> Icons.Rounded.Home to R.string.nav_home
                StudioTab.FOLDERS -> Icons.Rounded.Folder to R.string.nav_folders
                StudioTab.SETTINGS -> Icons.Rounded.Settings to R.string.nav_settings
            }
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(text = stringResource(label)) }
            )
        }
    }
}
