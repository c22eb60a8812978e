/*
 * Wraps SettingsViewModel.setThemeMode as a one-argument function object, passing each
 * AppThemeMode straight through.
 */
package com.example

import com.example.data.preferences.AppThemeMode
import com.example.ui.viewmodel.SettingsViewModel

internal class SettingsSetThemeModeHandler(private val receiver: SettingsViewModel) : (AppThemeMode) -> Unit {
    override fun invoke(mode: AppThemeMode) = receiver.setThemeMode(mode)
}
