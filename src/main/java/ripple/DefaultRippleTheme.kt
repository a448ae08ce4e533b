/*
 * Supplies the default ripple colour and alpha from the base colour token. The alpha set is chosen
 * by luminance: above 0.5 gives RippleThemeKt.b, otherwise RippleThemeKt.c.
 */
package ripple

import androidx.compose.material.ripple.RippleThemeKt
import androidx.compose.runtime.Composable
import theme.ColorTokens
import app.util2.ImageLoader

internal object DefaultRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor(): Long {
        val color = ColorTokens.base
        ImageLoader.luminance(color)
        return color
    }

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        val color = ColorTokens.base
        val lum = ImageLoader.luminance(color)
        return if (lum > 0.5) RippleThemeKt.b else RippleThemeKt.c
    }
}
