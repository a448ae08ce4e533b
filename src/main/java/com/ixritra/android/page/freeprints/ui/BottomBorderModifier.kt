/*
 * Adds a modifier that draws a bottom border behind its content using BottomBorderDrawLambda.
 */
package com.ixritra.android.page.freeprints.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

internal fun Modifier.bottomBorder(
    borderStrokeWidth: Dp,
    borderStrokeColor: Color
): Modifier = composed {
    // composed lets the modifier read LocalDensity, so the Dp width is turned into pixels for the
    // current screen density.
    val borderStrokeWidthPx: Float
    val density = LocalDensity.current
    with(density) {
        borderStrokeWidthPx = borderStrokeWidth.toPx()
    }
    Modifier.drawBehind(BottomBorderDrawLambda(borderStrokeWidthPx, borderStrokeColor))
}
