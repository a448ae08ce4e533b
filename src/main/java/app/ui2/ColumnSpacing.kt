/*
 * Computes item offsets for a one- or two-column list from the adapter position alone. Position
 * parity picks the column, positions 0 and 1 form the first row and get extra top spacing, and
 * each alignment case maps to fixed multiples of spacing.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
    Spacing for items laid out in two columns, or in a single full-width column when spanCount is 1.
 */
class ColumnSpacing(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)

        if (spanCount == 1) {
            // Full list padding with no column divider
            outRect.left = spacing * 2
            outRect.right = spacing * 2
            // Only position 0 gets top spacing. Every item has bottom spacing, so consecutive
            // items are 2× spacing apart.
            outRect.top = if (index == 0) spacing * 2 else 0
            outRect.bottom = spacing * 2
            return
        }

        // Any spanCount other than 1 is split by parity, so even positions take the left-column
        // offsets and odd ones the right.
        val isLeftAligned = index % 2 == 0
        val alignment: Byte = when {
            index == 0 -> ALIGN_LEFT_SPACED_TOP
            index == 1 -> ALIGN_RIGHT_SPACED_TOP
            isLeftAligned -> ALIGN_LEFT
            else -> ALIGN_RIGHT
        }

        // Outer edges get double spacing and inner edges single, so two neighbours leave
        // spacing+spacing between them, matching the outer margins. For example, spacing 8 gives
        // 16 at the edges and 8+8 between the columns.
        when (alignment) {
            ALIGN_RIGHT -> {
                outRect.left = spacing
                outRect.right = spacing * 2
                outRect.top = 0
                outRect.bottom = spacing * 2
            }
            ALIGN_LEFT -> {
                outRect.left = spacing * 2
                outRect.right = spacing
                outRect.top = 0
                outRect.bottom = spacing * 2
            }
            ALIGN_LEFT_SPACED_TOP -> {
                outRect.left = spacing * 2
                outRect.right = spacing
                outRect.top = spacing * 2
                outRect.bottom = spacing * 2
            }
            ALIGN_RIGHT_SPACED_TOP -> {
                outRect.left = spacing
                outRect.right = spacing * 2
                outRect.top = spacing * 2
                outRect.bottom = spacing * 2
            }
        }
    }

    /**
     * These codes only need to be distinct, since they are compared only against each other in the
     * when above.
     */
    companion object {
        const val ALIGN_RIGHT: Byte = 0
        const val ALIGN_LEFT: Byte = 1
        const val ALIGN_RIGHT_SPACED_TOP: Byte = 3
        const val ALIGN_LEFT_SPACED_TOP: Byte = 4
    }
}
