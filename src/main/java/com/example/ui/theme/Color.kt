/*
 * Defines the fixed colors that the theme file maps onto its light and dark Material color
 * schemes. Each value is a 0xAARRGGBB literal with an FF alpha byte, so every color is fully
 * opaque, and nothing here changes at runtime. Light roles come in primary, secondary, tertiary,
 * error and surface groups. The Dark-prefixed group covers only part of those roles.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * StudioBackground and StudioSurface hold the same value, so the light background and surface look
 * identical; changing only one of them splits them apart.
 */
val StudioBackground = Color(0xFFF8FAFC)
val StudioSurface = Color(0xFFF8FAFC)
val StudioSurfaceLowest = Color(0xFFFFFFFF)
val StudioSurfaceLow = Color(0xFFF1F5F9)
val StudioSurfaceContainer = Color(0xFFE2E8F0)
val StudioSurfaceHigh = Color(0xFFCBD5E1)
val StudioOutline = Color(0xFF94A3B8)
/**
 * Holds the same value as StudioSurfaceContainer, so in light mode an outlineVariant border shows
 * no contrast against a surfaceContainer fill.
 */
val StudioOutlineVariant = Color(0xFFE2E8F0)

val CobaltPrimary = Color(0xFF2563EB)
val CobaltOnPrimary = Color(0xFFFFFFFF)
val CobaltPrimaryContainer = Color(0xFFDBEAFE)
val CobaltOnPrimaryContainer = Color(0xFF1E3A8A)

val TealSecondary = Color(0xFF0F766E)
val TealOnSecondary = Color(0xFFFFFFFF)
val TealSecondaryContainer = Color(0xFFCCFBF1)
val TealOnSecondaryContainer = Color(0xFF134E4A)

val AmberTertiary = Color(0xFFD97706)
val AmberOnTertiary = Color(0xFFFFFFFF)
val AmberTertiaryContainer = Color(0xFFFEF3C7)
val AmberOnTertiaryContainer = Color(0xFF78350F)

val StudioOnSurface = Color(0xFF0F172A)
val StudioOnSurfaceVariant = Color(0xFF475569)
val StudioError = Color(0xFFDC2626)
val StudioErrorContainer = Color(0xFFFEE2E2)
val StudioOnErrorContainer = Color(0xFF7F1D1D)

/**
 * The dark group has no on-secondary, on-tertiary or error entries; the dark scheme uses
 * DarkStudioBackground for the first two and leaves error roles to library defaults.
 */
val DarkStudioBackground = Color(0xFF0B1120)
val DarkStudioSurface = Color(0xFF0F172A)
val DarkStudioSurfaceContainer = Color(0xFF1E293B)
val DarkStudioSurfaceHigh = Color(0xFF334155)
val DarkStudioOutlineVariant = Color(0xFF334155)

val DarkCobaltPrimary = Color(0xFF60A5FA)
val DarkCobaltOnPrimary = Color(0xFF0F172A)
val DarkCobaltPrimaryContainer = Color(0xFF1E3A8A)
val DarkCobaltOnPrimaryContainer = Color(0xFFDBEAFE)

val DarkTealSecondary = Color(0xFF2DD4BF)
val DarkTealSecondaryContainer = Color(0xFF115E59)
val DarkTealOnSecondaryContainer = Color(0xFFCCFBF1)

val DarkAmberTertiary = Color(0xFFFBBF24)
val DarkAmberTertiaryContainer = Color(0xFF78350F)
val DarkAmberOnTertiaryContainer = Color(0xFFFEF3C7)

val DarkOnSurface = Color(0xFFF1F5F9)
val DarkOnSurfaceVariant = Color(0xFF94A3B8)
