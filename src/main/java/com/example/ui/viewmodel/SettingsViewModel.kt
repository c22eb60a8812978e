/*
 * Exposes the stored theme mode as a StateFlow and writes the user's choice back through the theme
 * repository, which then feeds the new value into the same flow.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.preferences.AppThemeMode
import com.example.data.preferences.ThemePreferencesRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val themeRepository: ThemePreferencesRepository,
) : ViewModel() {

    /**
     * SYSTEM is reported until the repository emits, and collection stops 5 seconds after the last
     * subscriber leaves.
     */
    val themeMode = themeRepository.themeMode.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        AppThemeMode.SYSTEM,
    )

    fun setThemeMode(mode: AppThemeMode) {
        viewModelScope.launch {
            themeRepository.setThemeMode(mode)
        }
    }

    class Factory(
        private val themeRepository: ThemePreferencesRepository,
    ) : ViewModelProvider.Factory {
        /**
         * The requested class is ignored and a SettingsViewModel is always returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SettingsViewModel(themeRepository) as T
    }
}
