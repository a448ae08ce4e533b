/*
 * Shows a looping Lottie loading animation inside a Material Surface, for use as a refresh
 * indicator. By default the surface is pill-shaped, uses the surface colour and has 6 dp
 * elevation. The animation view is created once, through AndroidView.
 */
package com.ixritra.android.page.referral.ui

import androidx.annotation.RawRes
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ixritra.android.R

/**
 * CornerSize(50) is a percentage, so every corner rounds by half the size, which makes a square
 * modifier a circle.
 */
@Composable
fun LottieRefreshIndicator(
    modifier: Modifier,
    @RawRes animationRes: Int = R.raw.ixritra_loader,
    color: Color = MaterialTheme.colors.surface,
    shape: Shape = MaterialTheme.shapes.small.copy(all = CornerSize(50)),
    elevation: Dp = 6.dp
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        elevation = elevation
    ) {
        // The factory runs only when the view is created, so the resource, the looping and the
        // speed are all set once, at creation.
        AndroidView({ context ->
            LottieAnimationView(context)
                .apply {
                    setAnimation(animationRes)
                    // loop forever
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                    // Playback runs at 1.5 times the animation's authored speed.
                    speed = 1.5f
                }
        })
    }
}
