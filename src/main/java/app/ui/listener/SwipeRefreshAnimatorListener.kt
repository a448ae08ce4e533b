/*
 * Sets the layout's offset to startOffset times the animator's float value on each frame, so 120 ×
 * 0.25 gives 30.
 */
package app.ui.listener

import android.animation.ValueAnimator
import com.ixritra.android.widgets.SimpleSwipeRefreshLayout

internal class SwipeRefreshAnimatorListener(private val swipeLayout: SimpleSwipeRefreshLayout, private val startOffset: Float, private val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        swipeLayout.setCurrentOffset(startOffset * animator.getAnimatedValue() as Float)
    }
}
