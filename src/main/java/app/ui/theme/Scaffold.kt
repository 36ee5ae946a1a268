/*
 * Wraps content in MaterialTheme with the app typography and shapes, picking a color set from
 * darkTheme. Both color sets are built with lightColors, so only the slots passed here differ from
 * Material light defaults.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.AppColors

private val darkColors: Colors = lightColors(
    primary = AppColors.primary,
    primaryVariant = AppColors.primaryVariant,
    secondary = AppColors.secondary,
    background = Color.White,
    surface = Color.White,
    error = AppColors.error,
)

/**
 * Background and surface are fixed to white; unlisted slots keep lightColors defaults.
 */
private val lightColors: Colors = lightColors(
    primary = AppColors.primary,
    primaryVariant = AppColors.primaryVariant,
    secondary = AppColors.secondary,
    background = Color.White,
    surface = Color.White,
    error = AppColors.error,
)

/**
 * darkTheme defaults to the system dark-mode setting; passing it overrides that.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colors = if (darkTheme) darkColors else lightColors,
        typography = AppTypography,
        shapes = AppShapes,
        content = content
    )
}
