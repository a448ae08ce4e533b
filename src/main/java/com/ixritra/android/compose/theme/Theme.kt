/*
 * Defines the Material theme the Compose UI is wrapped in. It pairs a color palette built from
 * ColorTokens with AppTypography and a local shape set, and MyApplicationTheme hands all three to
 * MaterialTheme and draws content inside it.
 */
package com.ixritra.android.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import theme.AppTypography
import theme.ColorTokens

private val DarkColorPalette = darkColors(
    primary = ColorTokens.darkPrimary,
    primaryVariant = ColorTokens.primaryVariant,
    secondary = ColorTokens.secondary
)

private val LightColorPalette = lightColors(
    primary = ColorTokens.lightPrimary,
    primaryVariant = ColorTokens.primaryVariant,
    secondary = ColorTokens.secondary
)

/**
 * The property has the same name as the Material Shapes class, so inside MyApplicationTheme the
 * bare name Shapes means this value.
 */
private val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)

/**
 * The darkTheme default is a bitmask test on the uiMode of the current configuration, read during
 * composition.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = (LocalConfiguration.current.uiMode and 48) == 32,
    content: @Composable () -> Unit
) {
    // The light palette is used whatever darkTheme says.
    MaterialTheme(
        colors = LightColorPalette,
        typography = AppTypography.typography,
        shapes = Shapes,
        content = content
    )
}
