/*
 * Lets a scrollable child inside a ViewPager2 keep drags along the pager's axis before the pager
 * can take them. On each touch it finds the nearest ViewPager2 ancestor and, if the first child
 * can scroll either way, blocks ancestors from intercepting on ACTION_DOWN. On ACTION_MOVE it
 * compares the travel since the down point with the touch slop to decide whether to keep blocking
 * or hand the gesture back. It never intercepts itself; it only toggles the parent's
 * disallow-intercept flag and returns the FrameLayout result.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touchSlop = 0
    private var touchStartX = 0f
    private var touchStartY = 0f

    init {
        // Read once; the system slop is already scaled for display density.
        touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
    }

    /**
     * Recomputed on every access by walking up the parents; null when there is no ViewPager2
     * ancestor.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    /**
     * Only the first child is checked; any other children are ignored.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    /**
     * Checks if the content of a view can be scrolled in the provided direction.
     *
     * @param delta  negative to check scrolling up, positive to check scrolling down.
     * @return true if the `child` view can be scrolled in the provided direction
     */
    private fun canScroll(orientation: Int, delta: Float): Boolean {
        // A drag delta runs opposite to the scroll direction: a finger moving left, delta -30,
        // gives direction 1, which asks whether the content can move toward its end.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Without a ViewPager2 ancestor the view behaves as a plain FrameLayout.
        val orientation = parentViewPager?.orientation?: return super.onInterceptTouchEvent(e)

        when {
            !canScroll(orientation, -1f) && !canScroll(orientation, 1f) -> {
                // nothing to do if the child can't scroll either forward or backward
            }
            e.action == MotionEvent.ACTION_DOWN -> {
                touchStartX = e.x
                touchStartY = e.y
                // This blocks the pager until the MOVE events can tell which way the gesture goes.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            e.action == MotionEvent.ACTION_MOVE -> {
                val dx = e.x - touchStartX
                val dy = e.y - touchStartY
                val isHorizontalOrientation = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // Motion along the pager's axis is halved, so it has to be more than twice the
                // cross motion to count as along the axis. For example, in a horizontal pager dx
                // 40 and dy 25 give 20 against 25, which is read as cross-axis once it passes the
                // slop.
                val scaledDx = dx.absoluteValue * if (isHorizontalOrientation) .5f else 1f
                val scaledDy = dy.absoluteValue * if (isHorizontalOrientation) 1f else .5f

                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // Cross-axis gestures are released to ancestors. Along the axis, the child
                    // keeps the gesture only while it can still scroll that way; otherwise the
                    // pager may page.
                    if (isHorizontalOrientation == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        if (canScroll(orientation, if (isHorizontalOrientation) dx else dy)) {
                            // view can be scrolled in the current direction
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
