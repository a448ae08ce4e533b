/*
 * Immutable value of five Dp measurements, with equality and copy generated.
 */
package ui.swiperefresh

import androidx.compose.ui.unit.Dp

data class SwipeRefreshIndicatorSizes(
    val size: Dp,
    val arcRadius: Dp,
    val strokeWidth: Dp,
    val arrowWidth: Dp,
    val arrowHeight: Dp,
)
