/*
 * Builds the app's Material 3 theme. Two private color schemes assign the color constants to
 * Material roles, and one shape set fixes the corner radii. TextLensTheme picks a scheme from its
 * dark flag and wraps the content in MaterialTheme with those shapes and appTypography.
 * Composables inside read these values through MaterialTheme, so changing a role here restyles
 * every screen that reads it.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Roles not passed here, such as surfaceContainerHighest, surfaceDim or the inverse colors, keep
 * the lightColorScheme defaults.
 */
private val LightStudioColorScheme = lightColorScheme(
    primary = CobaltPrimary,
    onPrimary = CobaltOnPrimary,
    primaryContainer = CobaltPrimaryContainer,
    onPrimaryContainer = CobaltOnPrimaryContainer,
    secondary = TealSecondary,
    onSecondary = TealOnSecondary,
    secondaryContainer = TealSecondaryContainer,
    onSecondaryContainer = TealOnSecondaryContainer,
    tertiary = AmberTertiary,
    onTertiary = AmberOnTertiary,
    tertiaryContainer = AmberTertiaryContainer,
    onTertiaryContainer = AmberOnTertiaryContainer,
    background = StudioBackground,
    onBackground = StudioOnSurface,
    surface = StudioSurface,
    onSurface = StudioOnSurface,
    surfaceVariant = StudioSurfaceLow,
    onSurfaceVariant = StudioOnSurfaceVariant,
    error = StudioError,
    onError = Color.White,
    errorContainer = StudioErrorContainer,
    onErrorContainer = StudioOnErrorContainer,
    outline = StudioOutline,
    outlineVariant = StudioOutlineVariant,
    surfaceContainer = StudioSurfaceContainer,
    surfaceContainerHigh = StudioSurfaceHigh,
    surfaceContainerLow = StudioSurfaceLow,
    surfaceContainerLowest = StudioSurfaceLowest
)

/**
 * No error roles are passed, so dark mode uses darkColorScheme's default error colors, not the
 * Studio error set. outline reuses DarkOnSurfaceVariant, so dark borders and secondary text share
 * one color. surfaceContainerLowest equals the background.
 */
private val DarkStudioColorScheme = darkColorScheme(
    primary = DarkCobaltPrimary,
    onPrimary = DarkCobaltOnPrimary,
    primaryContainer = DarkCobaltPrimaryContainer,
    onPrimaryContainer = DarkCobaltOnPrimaryContainer,
    secondary = DarkTealSecondary,
    onSecondary = DarkStudioBackground,
    secondaryContainer = DarkTealSecondaryContainer,
    onSecondaryContainer = DarkTealOnSecondaryContainer,
    tertiary = DarkAmberTertiary,
    onTertiary = DarkStudioBackground,
    tertiaryContainer = DarkAmberTertiaryContainer,
    onTertiaryContainer = DarkAmberOnTertiaryContainer,
    background = DarkStudioBackground,
    onBackground = DarkOnSurface,
    surface = DarkStudioSurface,
    onSurface = DarkOnSurface,
    surfaceVariant = DarkStudioSurfaceContainer,
    onSurfaceVariant = DarkOnSurfaceVariant,
    outline = DarkOnSurfaceVariant,
    outlineVariant = DarkStudioOutlineVariant,
    surfaceContainer = DarkStudioSurfaceContainer,
    surfaceContainerHigh = DarkStudioSurfaceHigh,
    surfaceContainerLow = DarkStudioSurface,
    surfaceContainerLowest = DarkStudioBackground
)

/**
 * Corner radii step through 8, 12, 16, 22 and 28 dp from extraSmall to extraLarge; components that
 * default to a slot take its radius.
 */
val StudioShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(22.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

/**
 * darkTheme defaults to the system setting read during composition, so the theme follows the
 * device unless a caller passes a fixed value.
 */
@Composable
fun TextLensTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only the two fixed schemes are candidates, so every device shows the same palette for a
    // given mode.
    val colorScheme = if (darkTheme) DarkStudioColorScheme else LightStudioColorScheme

    // The values apply only to content composed inside this call; code that reads MaterialTheme
    // outside TextLensTheme gets the library defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = StudioShapes,
        typography = appTypography,
        content = content
    )
}
