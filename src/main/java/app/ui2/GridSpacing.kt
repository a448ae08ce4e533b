/*
 * Divides spacing among the columns of a fixed-span grid, with adjacent items spacing apart and
 * outer margins only when includeEdge is true. Every item also gets spacing below it, and the
 * first row gets spacing above.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

class GridSpacing(private val spanCount: Int,
                  private val spacing: Int,
                  private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    private val useBottomSpacing = true

    override fun getItemOffsets(outRect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val position = recyclerView.getChildAdapterPosition(view)
        val column = position % spanCount

        // Each side takes a share of spacing by column. For spanCount 3 and spacing 9, column 0
        // gets 9/3, column 1 gets 6/6 and column 2 gets 3/9, so the gaps between neighbours are
        // 3+6 and 6+3, both 9.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.bottom = spacing

        // Only the first row gets top spacing; later rows are separated by the bottom spacing of
        // the row above.
        if (position < spanCount) { // top edge
            outRect.top = spacing
        }

        // Without includeEdge, only the sides on the grid's outer edges are set to 0; inner sides
        // keep their shares.
        if (!includeEdge) {
            if (column == 0) {
                outRect.left = 0
            } else if (column == spanCount - 1) { // item in last column
                outRect.right = 0
            }
        }

        val rowCount = if (recyclerView.adapter != null) {
            recyclerView.adapter!!.itemCount / spanCount
        } else {
            Logger.warn("recyclerView.adapter is null")
            0
        }

        if (!useBottomSpacing) {
            val isInFirstRow = position < spanCount
            val isInLastRow = position > rowCount - 1
            when {
                isInFirstRow -> outRect.top = 0 // top edge
                isInLastRow -> outRect.bottom = 0 // bottom edge
            }
        }
    }

}
