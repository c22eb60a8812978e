/*
 * Creates the shared AppContainer in onCreate; reading container before that throws.
 */
package com.example

import android.app.Application

class TextLensApplication : Application() {

    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
