/*
 * Sets offsets for a two-column grid from the parity of the adapter position, with separate
 * horizontal and vertical spacing. Even positions take the left column and odd positions the
 * right. Positions 0 and 1 get full vertical spacing on top instead of half.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TwoColumnSpacing(private val horizontalSpacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val isLeftAligned = index % 2 == 0

        val alignment: Byte = when {
            index == 0 -> ALIGN_LEFT_SPACED_TOP
            index == 1 -> ALIGN_RIGHT_SPACED_TOP
            isLeftAligned -> ALIGN_LEFT
            else -> ALIGN_RIGHT
        }

        // Outer sides get the full horizontal spacing and inner sides half, so neighbours are half
        // plus half apart; e.g. horizontalSpacing 10 gives 10 at the edges and 5+5 between. Each
        // item has half vertical spacing below, and items after the first row have half above, so
        // rows are verticalSpacing apart. Odd values lose one to integer division, e.g. 9 gives
        // 4+4.
        when (alignment) {
            ALIGN_RIGHT -> {
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing
                outRect.top = verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
            ALIGN_LEFT -> {
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing / 2
                outRect.top = verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
            ALIGN_LEFT_SPACED_TOP -> {
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing / 2
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing / 2
            }
            ALIGN_RIGHT_SPACED_TOP -> {
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing / 2
            }
        }
    }

    /**
     * These codes only need to be distinct, since the when above is the only place they are
     * compared.
     */
    companion object {
        const val ALIGN_RIGHT: Byte = 0
        const val ALIGN_LEFT: Byte = 1
        const val ALIGN_RIGHT_SPACED_TOP: Byte = 3
        const val ALIGN_LEFT_SPACED_TOP: Byte = 4
    }
}
