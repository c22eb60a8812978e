/*
 * Holds the app's shared objects, each built from the Application on first access through Kotlin
 * lazy delegates, and wires the database DAOs, OCR engine and folder scanner into the photo OCR
 * repository.
 */
package com.example

import android.app.Application
import com.example.data.local.AppDatabase
import com.example.data.ocr.MlKitOcrEngine
import com.example.data.preferences.ThemePreferencesRepository
import com.example.data.repository.PhotoOcrRepository
import com.example.data.sync.FolderSyncScanner

/**
 * Manual dependency injection container.
 */
class AppContainer(
    application: Application
) {
    private val database by lazy {
        AppDatabase.getInstance(application)
    }

    private val ocrEngine by lazy {
        MlKitOcrEngine(application)
    }

    private val folderScanner by lazy {
        FolderSyncScanner(application)
    }

    val themePreferencesRepository by lazy {
        ThemePreferencesRepository(application)
    }

    /**
     * The first read of this property creates the database, OCR engine and scanner it needs, and
     * both DAOs come from that one database.
     */
    val photoOcrRepository by lazy {
        PhotoOcrRepository(
            context = application,
            photoDao = database.photoOcrDao(),
            folderDao = database.watchedFolderDao(),
            ocrEngine = ocrEngine,
            folderScanner = folderScanner
        )
    }

}
