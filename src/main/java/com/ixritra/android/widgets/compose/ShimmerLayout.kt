/*
 * Produces an animated diagonal gradient brush that sweeps across an area, and hands it to the
 * content to paint placeholders. The area is the available width less padding on both sides, by
 * the given height less one padding. Two infinite transitions with the same duration and linear
 * easing move the gradient's end point along x and y together, restarting from zero each cycle.
 * The band's start point trails its end by the same amount on both axes, which keeps the band at
 * 45 degrees. Since the values are read during composition, the content recomposes on every frame.
 */
package com.ixritra.android.widgets.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors

@Composable
fun ShimmerLayout(
        height: Dp,
        padding: Dp = 16.dp,
        colors: List<Color> = listOf(
                AppColors.shimmerTint.copy(alpha = 0.6f),
                AppColors.shimmerBase.copy(alpha = 0f),
                AppColors.shimmerTint.copy(alpha = 0.6f)
        ),
        durationMillis: Int = 1200,
        content: @Composable (Brush) -> Unit
) {
    // BoxWithConstraints is needed to read maxWidth for the horizontal extent.
    BoxWithConstraints(modifier = Modifier.wrapContentSize()) {
        val density = LocalDensity.current
        // For example, a 360dp max width with 16dp padding gives 328dp.
        val startX: Float = with(density) { (this@BoxWithConstraints.maxWidth - (padding * 2f)).toPx() }
        // Only one padding is removed here. A 100dp height gives 84dp, and at density 1 yShimmer
        // is then 16.8px.
        val startY: Float = with(density) { (height - padding).toPx() }

        // Both axes use the same shimmer extent, derived from the height
        val yShimmer = startY * 0.2f
        val infiniteTransition = rememberInfiniteTransition()

        // The target overshoots startX by the band width, so the band's trailing edge also crosses
        // the far side before the cycle restarts.
        val translateAnimation = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = startX + yShimmer,
                animationSpec = infiniteRepeatable(
                        animation = tween(
                                durationMillis = durationMillis,
                                easing = LinearEasing
                        ),
                        repeatMode = RepeatMode.Restart
                )
        )

        // The same duration as the x animation lets both axes reach their ends together.
        val transition = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = startY + yShimmer,
                animationSpec = infiniteRepeatable(
                        animation = tween(
                                durationMillis = durationMillis,
                                easing = LinearEasing
                        ),
                        repeatMode = RepeatMode.Restart
                )
        )


        val transitionValue = translateAnimation.value
        val transitionYValue = transition.value

        // With the default colors, both edges are tinted and the middle is transparent, so a
        // lighter gap moves across the tint.
        val verticalGradient = Brush.linearGradient(
                colors,
                start = Offset(x = transitionValue - yShimmer, y = transitionYValue - yShimmer),
                end = Offset(x = transitionValue, y = transitionYValue)
        )
        content(verticalGradient)
    }
}

/**
 * The same shimmer for a [height] given in dp.
 */
@Composable
fun ShimmerLayout(height: Int, content: @Composable (Brush) -> Unit) = ShimmerLayout(height.dp, content = content)
