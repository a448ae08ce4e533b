/*
 * Routes touches on the bubble view. The gesture detector first decides whether the event is a
 * tap, and a tap fires the image click listener. Any other event goes to
 * CellBubbleView.handleTouch only when translation is enabled.
 */
package app.ui.listener

import android.view.MotionEvent
import android.view.View
import logging.Logger
import com.ixritra.android.widgets.CellBubbleView

internal class BubbleTouchListener(private val bubbleView: CellBubbleView) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        val isTap = bubbleView.gestureDetector.onTouchEvent(event!!)
        if (isTap && bubbleView.imageClickListener != null) {
            CellBubbleView.handleTouch(bubbleView, view, event)
            bubbleView.imageClickListener?.onClick(bubbleView.binding.cellBubbleViewImageAnimationView)
            return true
        }
        // A tap with no listener is logged and not consumed, so returning false lets the view's
        // own touch handling receive the event.
        if (isTap && bubbleView.imageClickListener == null) {
            Logger.log("Cannot perform click, no click listener set")
            return false
        }

        if (bubbleView.shouldTranslate) {
            CellBubbleView.handleTouch(bubbleView, view, event)
            return true
        } else if (bubbleView.shouldRestrictToBounds && bubbleView.bounds == null) {
            Logger.log("Cannot move bubble view with restriction, bounds not set")
        }

        return false
    }
}
