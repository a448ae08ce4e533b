/*
 * A pull-to-refresh layout whose indicator is a looping Lottie animation inside a white, elevated
 * 48dp circle. The animation resource comes from the lottieSwipeRefreshLayout styleable. It is
 * read in init before the lazily built view is first touched, so the lazy block sees the XML
 * value. Pull progress sets the animation frame through onProgress, and a refresh starting or
 * stopping plays or cancels the animation.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ixritra.android.R
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

class LottieSwipeRefreshLayout constructor(
    context: Context,
    attrs: AttributeSet?
) : SimpleSwipeRefreshLayout(context, attrs, 0) {

    /**
     * -1 means no animation was given in XML; the lazy view then falls back to
     * R.raw.ixritra_loader.
     */
    private var animationResId = -1

    /**
     * Built on first access, which is the addView call in init after animationResId has been read;
     * any earlier access would lock in the fallback animation.
     */
    private val lottieAnimationView by lazy {
        LottieAnimationView(context).apply {
            if (this@LottieSwipeRefreshLayout.animationResId == -1) {
                this@LottieSwipeRefreshLayout.animationResId = R.raw.ixritra_loader
            }
            setAnimation(this@LottieSwipeRefreshLayout.animationResId)
            repeatCount = LottieDrawable.INFINITE
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics
            ).toInt()
            layoutParams = SimpleSwipeRefreshLayout.LayoutParams(ViewGroup.LayoutParams(size, size))

            val density = context.resources.displayMetrics.density
            val circleBackground = ShapeDrawable(OvalShape())
            circleBackground.paint.color = Color.WHITE
            // The elevation is 4dp converted to pixels, for example 8px at density 2.
            ViewCompat.setElevation(this, 4 * density)
            background = circleBackground
        }
    }

    init {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.lottieSwipeRefreshLayout, 0, 0
        ).apply {
            animationResId = getResourceId(0, -1)
            addView(lottieAnimationView)
            recycle()
        }

        // Playback is started both by this onRefreshStart handler and by onRefreshStarted below.
        onProgress.add { lottieAnimationView.progress = it }
        onRefreshStart.add { lottieAnimationView.playAnimation() }
    }

    override fun onRefreshStarted() {
        super.onRefreshStarted()
        lottieAnimationView.playAnimation()
    }

    override fun onRefreshStopped() {
        super.onRefreshStopped()
        lottieAnimationView.cancelAnimation()
    }

    fun setColorSchemeResources(color: Int) {
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val callback = LottieValueCallback<ColorFilter>(colorFilter)

        // The "**" key path matches every layer, so the filter tints the whole animation. The
        // argument is used directly as a colour value and is not resolved as a resource.
        lottieAnimationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER, callback)
    }
}
