/*
 * Keeps the theme choice in the shared settings DataStore as the enum name, and re-emits it
 * whenever it changes.
 */
package com.example.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ThemePreferencesRepository(
    private val context: Context
) {
    /**
     * Saved values stay readable only while this key name stays the same.
     */
    private val themeModeKey = stringPreferencesKey("theme_mode")

    // Missing or unknown stored values fall back to SYSTEM.
    val themeMode: Flow<AppThemeMode> = context.settingsDataStore.data
        .map { preferences ->
            val rawValue = preferences[themeModeKey]
            // valueOf throws on a name with no constant, so a stored "SEPIA" becomes null here and
            // then SYSTEM.
            runCatching { rawValue?.let(AppThemeMode::valueOf) }
                .getOrNull()
                ?: AppThemeMode.SYSTEM
        }

    /**
     * edit applies the write atomically, after which themeMode emits the new mode.
     */
    suspend fun setThemeMode(mode: AppThemeMode) {
        context.settingsDataStore.edit { preferences ->
            preferences[themeModeKey] = mode.name
        }
    }
}
