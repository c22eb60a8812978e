package com.example

import androidx.activity.enableEdgeToEdge

private class EdgeToEdgeStyler(
    private val darkTheme: Boolean,
    private val activity: MainActivity
) {
    // Status and navigation bars share one transparent style matching the theme.
    fun applyStyle() {
        val style = if (darkTheme) {
            androidx.activity.SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        } else {
            // light() takes a scrim and a dark-mode scrim; both are transparent, so neither mode
            // draws a tint behind the bars.
            androidx.activity.SystemBarStyle.light(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT,
            )
        }
        activity.enableEdgeToEdge(
            statusBarStyle = style,
            navigationBarStyle = style,
        )
    }
}

/** Styles the activity's system bars for the dark or light app theme. */
internal fun applyThemeToWindow(useDark: Boolean, activity: MainActivity) = EdgeToEdgeStyler(useDark, activity).applyStyle()
