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
