/*
 * Provides a draggable bubble widget that follows the finger and, on release, springs back toward
 * positions taken from restX and a bounds rectangle. The init block adds the inflated layout,
 * reads styled attributes and hands this view to a layout listener and a touch listener.
 * handleTouch works on state kept by the class: the touch offset, the last dragged position,
 * bounds and the two spring animations. xAnimation and yAnimation must be assigned, for example
 * with createSpringAnimation, before handleTouch gets a down or up event. bounds stays null until
 * setUpBoundsFromView has seen the target view's layout.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.listener.BubbleLayoutListener
import app.ui.listener.BubbleTouchListener
import com.ixritra.android.R
import app.databinding.CellBubbleViewBinding
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class CellBubbleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    /**
     * Inflated without attaching, so init adds the root itself with addView.
     */
    internal val binding = CellBubbleViewBinding.inflate(LayoutInflater.from(context), this, false)
    val gestureDetector = GestureDetector(context, SingleTapListener())

    /**
     * X position the bubble springs to when released right of the bounds centre.
     */
    var restX = 0f
    /**
     * Difference between the view position and the raw finger position at touch down, so the same
     * point of the bubble stays under the finger while dragging.
     */
    private var touchOffsetX: Float = 0f
    private var touchOffsetY: Float = 0f
    /**
     * Last position set while dragging; the release branch compares it with bounds to pick the
     * snap targets.
     */
    private var currentX: Float = 0f
    private var currentY: Float = 0f

    var shouldTranslate = false
    var shouldRestrictToBounds = false

    /**
     * Null until the layout callback of setUpBoundsFromView fills it; while it is null and
     * shouldRestrictToBounds is set, a release starts no animation.
     */
    internal var bounds: RectF? = null
    var imageClickListener: OnClickListener? = null

    /**
     * lateinit: a down or up event reaches these before any check, so an unassigned one throws.
     */
    lateinit var xAnimation: SpringAnimation
    lateinit var yAnimation: SpringAnimation

    init {
        addView(binding.root)
        setupAttributes(attrs)
        viewTreeObserver.addOnGlobalLayoutListener(BubbleLayoutListener(this))
        setOnTouchListener(BubbleTouchListener(this))
    }

    companion object {
        @JvmStatic
        fun createSpringAnimation(
            cellBubbleView: CellBubbleView,
            property: DynamicAnimation.ViewProperty,
            finalPosition: Float
        ): SpringAnimation {
            // Spring with stiffness 200 and damping ratio 0.75; a ratio below 1 lets the bubble
            // overshoot slightly before settling.
            return SpringAnimation(cellBubbleView, property).apply {
                setSpring(SpringForce(finalPosition).apply {
                    stiffness = 200f
                    dampingRatio = 0.75f
                })
            }
        }

        @JvmStatic
        fun handleTouch(bubbleView: CellBubbleView, view: View, event: MotionEvent?) {
            // A null event has no actionMasked, matches no branch and is ignored.
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Example: view x 100 and rawX 130 give an offset of -30, so a move to rawX
                    // 200 puts the view at 170.
                    bubbleView.touchOffsetX = view.x - event.rawX
                    bubbleView.touchOffsetY = view.y - event.rawY

                    bubbleView.xAnimation.cancel()
                    bubbleView.yAnimation.cancel()
                }
                MotionEvent.ACTION_MOVE -> {
                    bubbleView.currentX = event.rawX + bubbleView.touchOffsetX
                    bubbleView.currentY = event.rawY + bubbleView.touchOffsetY

                    // A zero-duration animator places the view at once, following the finger
                    // without delay.
                    view.animate()
                        .x(bubbleView.currentX)
                        .y(bubbleView.currentY)
                        .setDuration(0)
                        .start()
                }
                MotionEvent.ACTION_UP -> {
                    // On release, snap the bubble back inside the bounds when restricted
                    if (!bubbleView.shouldRestrictToBounds || bubbleView.bounds != null) {
                        if (bubbleView.shouldRestrictToBounds) {
                            // Example: bounds 0 to 400 have centre 200, so currentX 250 springs to
                            // restX and 150 to the left edge; exactly 200 starts no x animation.
                            if (bubbleView.currentX > bubbleView.bounds!!.centerX()) {
                                bubbleView.xAnimation.animateToFinalPosition(bubbleView.restX)
                            } else if (bubbleView.shouldRestrictToBounds
                                && bubbleView.currentX < bubbleView.bounds!!.centerX()
                            ) {
                                bubbleView.xAnimation.animateToFinalPosition(bubbleView.bounds!!.left)
                            }
                        }

                        if (!bubbleView.shouldRestrictToBounds || bubbleView.bounds != null) {
                            when {
                                // Keeps the whole bubble inside vertically: with top 0, bottom
                                // 1000 and height 100, currentY 950 springs to 900 and -20 to 0;
                                // otherwise, and always when unrestricted, y springs to where the
                                // finger left it.
                                bubbleView.shouldRestrictToBounds
                                        && bubbleView.currentY < bubbleView.bounds!!.top -> {
                                    bubbleView.yAnimation.animateToFinalPosition(bubbleView.bounds!!.top)
                                }
                                bubbleView.shouldRestrictToBounds
                                        && bubbleView.currentY > bubbleView.bounds!!.bottom - bubbleView.height -> {
                                    bubbleView.yAnimation.animateToFinalPosition(
                                        bubbleView.bounds!!.bottom - bubbleView.height
                                    )
                                }
                                else -> {
                                    bubbleView.yAnimation.animateToFinalPosition(bubbleView.currentY)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun setUpBubbleCloseImageClickListener(onClickListener: OnClickListener) {
        binding.cellBubbleViewCloseButton.setOnClickListener(onClickListener)
    }

    /**
     * The listener is only stored; unlike the close button, no view receives it here.
     */
    fun setUpBubbleImageClickListener(onClickListener: OnClickListener) {
        imageClickListener = onClickListener
    }

    /**
     * Reads the view's rectangle in its parent's coordinates at its next global layout, then
     * removes the listener so bounds are taken only once.
     */
    fun setUpBoundsFromView(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bounds = RectF().apply {
                        left = view.x
                        right = view.x + view.width.toFloat()
                        top = view.y
                        bottom = view.y + view.height.toFloat()
                    }
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        // Entries are read by position in the CellBubbleView styleable: 1 and 0 give resource ids,
        // 3 and 2 the two flags; a missing id yields 0, which is still passed on.
        val typedArray = context?.obtainStyledAttributes(
            attrs,
            R.styleable.CellBubbleView,
            0,
            0
        )
        try {
            typedArray?.getResourceId(1, 0)?.let { setImageAnimationResId(it) }
            typedArray?.getResourceId(0, 0)?.let { setCloseImageResId(it) }

            typedArray?.getBoolean(3, false)?.let { this@CellBubbleView.shouldTranslate = it }
            typedArray?.getBoolean(2, false)?.let { this@CellBubbleView.shouldRestrictToBounds = it }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            typedArray?.recycle()
        }
    }

    fun setCloseImageResId(resId: Int) {
        (binding.cellBubbleViewCloseButton).setImageResource(resId)
    }

    fun setImageAnimationResId(resId: Int) {
        binding.cellBubbleViewImageAnimationView.setAnimation(resId)
    }

    inner class SingleTapListener: GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true reports every single tap up as handled.
         */
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return true
        }
    }
}
