/*
 * Gives every Context access to a single settings DataStore.
 */
package com.example.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The delegate keeps one DataStore per process for this file name, so all callers share it.
 */
internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "textlens_settings")
