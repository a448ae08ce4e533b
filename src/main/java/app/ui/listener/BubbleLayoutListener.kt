package app.ui.listener

import android.view.ViewTreeObserver
import com.ixritra.android.widgets.CellBubbleView

internal class BubbleLayoutListener(private val bubbleView: CellBubbleView) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs after layout, when getX and getY hold real positions. It removes itself, so later
     * layouts never reset the rest position or animations.
     */
    override fun onGlobalLayout() {
        bubbleView.restX = bubbleView.getX()
        bubbleView.xAnimation = CellBubbleView.createSpringAnimation(bubbleView, q3.b_2.p, bubbleView.getX())
        bubbleView.yAnimation = CellBubbleView.createSpringAnimation(bubbleView, q3.b_2.q, bubbleView.getY())

        bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
