/*
 * Moves the content children by a vertical offset that is driven either by the finger or by a
 * ValueAnimator, and slides the indicator child down with it. A gesture is taken from the children
 * in onInterceptTouchEvent only when the content is already scrolled to its top. onTouchEvent then
 * turns the pull into setCurrentOffset calls, which report progress and re-apply the translations
 * through placeChildren. Releasing past the trigger distance sets isRefreshing, which holds the
 * offset at the trigger distance. Clearing it animates the offset back to 0. Measuring and layout
 * look only at the content children; the indicator sits just above the top edge until it is
 * translated down.
 */
package com.ixritra.android.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import app.ui.listener.SwipeRefreshAnimatorListener
import app.ui.listener.SwipeRefreshOffsetListener
import kotlin.math.abs

/**
 * Pull-to-refresh container. Its content (the children from XML) moves down with the finger while
 * the indicator (the child added with [LayoutParams]) follows above it; a pull past the trigger
 * distance starts a refresh, which holds the content at that distance until [isRefreshing] is set
 * back to false.
 */
open class SimpleSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /** Called with the pull progress, 0 at rest and 1 at the trigger distance. */
    val onProgress: MutableList<(Float) -> Unit> = mutableListOf()

    /** Called each time a refresh starts. */
    val onRefreshStart: MutableList<() -> Unit> = mutableListOf()

    /**
     * Only a finger release past the trigger distance calls this, never a change to isRefreshing
     * made in code.
     */
    private var refreshListener: (() -> Unit)? = null
    /**
     * A finger must move further than this many pixels before a move counts as a pull.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * At a density of 2 this is 64 × 2 = 128 px; a release at or beyond it starts a refresh.
     */
    private val triggerDistance = TRIGGER_DISTANCE_DP * resources.displayMetrics.density
    /**
     * Caps how far the content follows the finger: 240 px at a density of 2.
     */
    private val maxDistance = MAX_DISTANCE_DP * resources.displayMetrics.density
    private var currentOffset = 0f
    private var downY = 0f
    private var isDragging = false
    private var animator: ValueAnimator? = null

    private var refreshing = false

    var isRefreshing: Boolean
        get() = refreshing
        set(value) {
            // Setting the same value again returns early, so the onRefreshStart callbacks never
            // run twice for one refresh.
            if (value == refreshing) return
            refreshing = value
            if (value) {
                // The offset animates from wherever it is to the trigger distance, for example
                // from a 200 px pull back up to 128 px.
                animateOffsetTo(triggerDistance)
                onRefreshStarted()
            } else {
                onRefreshStopped()
                animateOffsetToRest()
            }
        }

    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    open fun onRefreshStarted() {
        onRefreshStart.forEach { it() }
    }

    open fun onRefreshStopped() {
    }

    /** Moves the content and the indicator [offset] pixels down. */
    fun setCurrentOffset(offset: Float) {
        currentOffset = offset
        // For example, with a 128 px trigger, 64 px gives 0.5 and 200 px gives 1, because of the
        // clamp.
        val progress = (offset / triggerDistance).coerceIn(0f, 1f)
        onProgress.forEach { it(progress) }
        placeChildren()
    }

    private fun animateOffsetTo(target: Float) {
        // Cancelling the running animator first keeps two animations from writing the offset at
        // the same time.
        animator?.cancel()
        val start = currentOffset
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The listener gets the start and the distance to travel, with the start truncated to
            // whole pixels; the animated fraction runs from 0 to 1.
            addUpdateListener(SwipeRefreshOffsetListener(this@SimpleSwipeRefreshLayout, start.toInt(), target - start.toInt(), this))
            start()
        }
    }

    private fun animateOffsetToRest() {
        animator?.cancel()
        // This fraction runs from 1 down to 0, and the listener is given the offset at the moment
        // the animation starts.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener(SwipeRefreshAnimatorListener(this@SimpleSwipeRefreshLayout, currentOffset, this))
            start()
        }
    }

    /**
     * XML children get MarginLayoutParams from generateLayoutParams, so only a child added in code
     * with this class's LayoutParams counts as the indicator.
     */
    private fun isIndicator(child: View) = child.layoutParams is LayoutParams

    private fun contentCanScrollUp(): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (!isIndicator(child) && child.canScrollVertically(-1)) return true
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // While a child can still scroll up, or while a refresh is running, the gesture stays with
        // the children.
        if (!isEnabled || refreshing || contentCanScrollUp()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                isDragging = false
            }
            // Only a downward move past the slop counts here; once isDragging is true, returning
            // it steals the rest of the gesture from the child.
            MotionEvent.ACTION_MOVE -> if (event.y - downY > touchSlop) isDragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDragging = false
        }
        return isDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || refreshing) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                // Returning true on down is what makes the rest of the gesture come here when no
                // child consumed it.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val pulled = event.y - downY
                // An upward move also passes the slop test, but the clamp below keeps the offset
                // at 0 for it.
                if (!isDragging && abs(pulled) > touchSlop) isDragging = true
                if (isDragging) setCurrentOffset(pulled.coerceIn(0f, maxDistance))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasDragging = isDragging
                isDragging = false
                // A cancel never starts a refresh. isRefreshing is set before the listener runs,
                // so onRefreshStart callbacks fire first.
                if (wasDragging && event.actionMasked == MotionEvent.ACTION_UP && currentOffset >= triggerDistance) {
                    isRefreshing = true
                    refreshListener?.invoke()
                } else {
                    animateOffsetToRest()
                }
                return wasDragging
            }
        }
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (isIndicator(child)) {
                // The indicator is measured exactly at its LayoutParams width and height, so those
                // must be pixel sizes; it adds nothing to this view's own size.
                child.measure(
                    MeasureSpec.makeMeasureSpec(child.layoutParams.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.layoutParams.height, MeasureSpec.EXACTLY)
                )
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                width = maxOf(width, child.measuredWidth)
                height = maxOf(height, child.measuredHeight)
            }
        }
        // The size is the largest visible content child plus padding, resolved against the
        // parent's constraints.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (isIndicator(child)) {
                val left = (measuredWidth - child.measuredWidth) / 2
                // The indicator is centred and laid out with its bottom on the top edge, so it
                // stays out of sight until translationY brings it down.
                child.layout(left, -child.measuredHeight, left + child.measuredWidth, 0)
            } else {
                child.layout(paddingLeft, paddingTop, paddingLeft + child.measuredWidth, paddingTop + child.measuredHeight)
            }
        }
        // Layout does not reset translationY, but this re-applies the current offset after every
        // pass anyway.
        placeChildren()
    }

    /** The content sits [currentOffset] down; the indicator comes down with it, at most to the trigger distance. */
    private fun placeChildren() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // For example, with a 200 px offset and a 128 px trigger, the content moves 200 px and
            // the indicator stops at 128 px, in the gap above the content.
            child.translationY = if (isIndicator(child)) currentOffset.coerceAtMost(triggerDistance) else currentOffset
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * The indicator's LayoutParams subclasses MarginLayoutParams, so it passes this check too.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams =
        MarginLayoutParams(p)

    /** Layout params of the refresh indicator. */
    class LayoutParams(source: ViewGroup.LayoutParams) : MarginLayoutParams(source)

    private companion object {
        const val TRIGGER_DISTANCE_DP = 64f
        const val MAX_DISTANCE_DP = 120f
    }
}
