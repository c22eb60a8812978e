package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.R

private val InterFamily = FontFamily(Font(R.font.inter))
private val JakartaFamily = FontFamily(Font(R.font.plus_jakarta_sans))

/** Monospaced figures, used where numbers are read in columns such as the index stats. */
val MonoFamily = FontFamily(Font(R.font.jetbrains_mono))

private val defaults = Typography()

/**
 * Material 3's default sizes, with Plus Jakarta Sans (semi-bold) for display, headline and title
 * text and Inter for body and label text.
 */
val appTypography = Typography(
    displayLarge = defaults.displayLarge.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    displayMedium = defaults.displayMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    displaySmall = defaults.displaySmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    headlineLarge = defaults.headlineLarge.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    headlineMedium = defaults.headlineMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    headlineSmall = defaults.headlineSmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    titleLarge = defaults.titleLarge.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    titleMedium = defaults.titleMedium.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    titleSmall = defaults.titleSmall.copy(fontFamily = JakartaFamily, fontWeight = FontWeight.SemiBold),
    bodyLarge = defaults.bodyLarge.copy(fontFamily = InterFamily),
    bodyMedium = defaults.bodyMedium.copy(fontFamily = InterFamily),
    bodySmall = defaults.bodySmall.copy(fontFamily = InterFamily),
    labelLarge = defaults.labelLarge.copy(fontFamily = InterFamily),
    labelMedium = defaults.labelMedium.copy(fontFamily = InterFamily),
    labelSmall = defaults.labelSmall.copy(fontFamily = InterFamily)
)
