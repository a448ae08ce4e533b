/*
 * Sets the layout's offset to startOffset plus the animator's float value times targetOffset on
 * each frame; with start 40, target 80 and value 0.5, the offset is 80.
 */
package app.ui.listener

import android.animation.ValueAnimator
import com.ixritra.android.widgets.SimpleSwipeRefreshLayout

internal class SwipeRefreshOffsetListener(private val swipeLayout: SimpleSwipeRefreshLayout, private val startOffset: Int, private val targetOffset: Float, private val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        swipeLayout.setCurrentOffset(startOffset + ((animator.getAnimatedValue() as Float) * targetOffset))
    }
}
