/*
 * Draws one horizontal line across the full bottom width of a draw scope, as a function object
 * that fits any (DrawScope) -> Unit slot.
 */
package com.ixritra.android.page.freeprints.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class BottomBorderDrawLambda(
    private val borderStrokeWidthPx: Float,
    private val borderStrokeColor: Color
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val containerWidth = drawScope.size.width
            // Example: a 4px stroke in a 100px-high scope puts the line at y 98, so the stroke
            // spans 96 to 100.
            val halfStrokeWidth = borderStrokeWidthPx / 2
            // Keep the whole stroke inside the bottom edge
            val lineY = drawScope.size.height - halfStrokeWidth
            drawLine(
                color = borderStrokeColor,
                start = Offset(0f, lineY),
                end = Offset(containerWidth, lineY),
                strokeWidth = borderStrokeWidthPx
            )
        }
    }
}
