/*
 * Runs once after the bubble view is laid out, storing its X as the rest position and building X
 * and Y spring animations that start from its current coordinates.
 */
package app.ui.listener

import android.view.ViewTreeObserver
import androidx.dynamicanimation.animation.DynamicAnimation
import com.ixritra.android.widgets.CellBubbleView

internal class BubbleLayoutListener(private val bubbleView: CellBubbleView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        bubbleView.restX = bubbleView.getX()
        bubbleView.xAnimation = CellBubbleView.createSpringAnimation(bubbleView, DynamicAnimation.X, bubbleView.getX())
        bubbleView.yAnimation = CellBubbleView.createSpringAnimation(bubbleView, DynamicAnimation.Y, bubbleView.getY())

        // Unregistering here keeps later layout passes from resetting the rest position or
        // replacing these animations.
        bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
