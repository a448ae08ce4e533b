/*
 * A pull-to-refresh indicator: a round Surface holding a Lottie animation slides down from above
 * its slot as the user pulls, driven by a SwipeRefreshState. During a drag its pixel position
 * tracks the pull directly. When the drag ends, an effect animates it either to a resting spot
 * while refreshing or back up out of view. The Lottie view loops while refreshing and otherwise
 * shows a frame picked by how far the user has pulled.
 */
package com.ixritra.android.widgets.compose

import androidx.compose.animation.core.animate
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ixritra.android.R
import com.google.accompanist.swiperefresh.SwipeRefreshState

@Composable
fun LottieRefreshIndicator(
        state: SwipeRefreshState,
        triggerDistance: Dp,
        animationRes: Int = R.raw.ixritra_loader,
        color: Color = MaterialTheme.colors.surface,
        shape: Shape = MaterialTheme.shapes.small.copy(CornerSize(50)),
        offset: Dp = 16.dp,
        indicatorSize: Dp = 40.dp,
        elevation: Dp = 6.dp
) {
    val density = LocalDensity.current
    val refreshTriggerDistance = with(density) { triggerDistance.toPx() }

    // The fraction of the trigger distance pulled so far, clamped to 0..1. For example, a 60px
    // offset with a 120px trigger gives 0.5. It is used only as the Lottie frame when not
    // refreshing.
    val progress = (state.indicatorOffset / refreshTriggerDistance).coerceIn(0.0f..1.0f)
    // Holds a translation in pixels, not a fraction. It is remembered across recompositions and
    // written by both the drag branch and the effect below.
    val progressFixedLast = remember { mutableStateOf(0.0f) }
    val indicatorSizePx = with(density) { indicatorSize.roundToPx() }
    val offsetPx = with(density) { offset.toPx() }


    // While the swipe is in progress, the indicator follows the pull directly, capped at twice the trigger
    // distance.
    if (state.isSwipeInProgress) {
        progressFixedLast.value = state.indicatorOffset.coerceAtMost(refreshTriggerDistance * 2)
    }

    // Keyed on both flags, so a new animation starts when the drag ends or refreshing toggles.
    // Relaunching cancels any animation still running.
    LaunchedEffect(state.isSwipeInProgress, state.isRefreshing) {
        if (!state.isSwipeInProgress) {
            // The resting spot is the indicator height plus the offset. At density 2 with the
            // defaults, that is 80px + 32px = 112px.
            animate(progressFixedLast.value, if (state.isRefreshing) indicatorSizePx + offsetPx else 0f) { next, _ ->
                progressFixedLast.value = next
            }
        }
    }

    Surface(
            modifier = Modifier
                    .size(indicatorSize)
                    .graphicsLayer { translationY = progressFixedLast.value - indicatorSizePx },
            shape = shape,
            color = color,
            elevation = elevation
    ) {
        // The factory builds the view once. The update block reruns on recomposition, so the play
        // or pause choice follows the state.
        AndroidView({
            LottieAnimationView(it).apply {
                setAnimation(animationRes)
                repeatCount = LottieDrawable.INFINITE
            }
        },
                update = {
                    if (state.isRefreshing) {
                        it.playAnimation()
                    } else {
                        // Setting the progress before pausing leaves the animation frozen on the
                        // frame that matches the pull.
                        it.progress = progress
                        it.pauseAnimation()
                    }
                }
        )
    }
}
