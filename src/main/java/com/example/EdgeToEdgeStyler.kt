package com.example

import android.graphics.Color
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

private class EdgeToEdgeStyler(
    private val darkTheme: Boolean,
    private val activity: MainActivity
) {
    // Status and navigation bars share one transparent style matching the theme.
    fun applyStyle() {
        val style = if (darkTheme) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            // light() takes a scrim and a dark-mode scrim; both are transparent, so neither mode
            // draws a tint behind the bars.
            SystemBarStyle.light(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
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
