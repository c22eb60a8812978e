/*
 * Names the three theme choices; the repository saves and parses them by name.
 */
package com.example.data.preferences

enum class AppThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}
