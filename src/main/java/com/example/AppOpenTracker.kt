package com.example

/**
 * libraryViewModel is read from the activity on each call, not captured once.
 */
private class AppOpenTracker(
    private val activity: MainActivity
) {
    fun trackAppOpened() {
        activity.libraryViewModel.onAppOpened()
    }
}

/** Starts the library's app-open sync; the repository runs the full scan once per process. */
internal fun syncLibraryOnStart(activity: MainActivity) = AppOpenTracker(activity).trackAppOpened()
