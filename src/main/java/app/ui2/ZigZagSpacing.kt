/*
 * Adds spacing only on the outer side of items in two alternating columns: even positions get it
 * on the left and odd positions on the right. Positions 0 and 1 also get spacing on top.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ZigZagSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val isLeftAligned = index % 2 == 0

        val alignment: Byte = when {
            index == 0 -> ALIGN_LEFT_SPACED_TOP
            index == 1 -> ALIGN_RIGHT_SPACED_TOP
            isLeftAligned -> ALIGN_LEFT
            else -> ALIGN_RIGHT
        }

        // No inner, bottom or later top offsets are set, so only the outer edges and the first row
        // are padded.
        when (alignment) {
            ALIGN_RIGHT -> outRect.right = spacing
            ALIGN_LEFT -> outRect.left = spacing
            ALIGN_LEFT_SPACED_TOP -> {
                outRect.left = spacing
                outRect.top = spacing
            }
            ALIGN_RIGHT_SPACED_TOP -> {
                outRect.right = spacing
                outRect.top = spacing
            }
        }
    }

    /**
     * These values only need to be distinct, since the when above compares against them.
     */
    companion object {
        const val ALIGN_RIGHT: Byte = 0
        const val ALIGN_LEFT: Byte = 1
        const val ALIGN_LEFT_SPACED_TOP: Byte = 4
        const val ALIGN_RIGHT_SPACED_TOP: Byte = 3
    }
}
