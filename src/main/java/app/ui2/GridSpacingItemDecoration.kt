/*
 * Adds spacing around the items of a fixed three-column grid: outer edges get the full spacing and
 * inner sides get half.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val horizontalSpacing: Int,
                                private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {

    // region Variables
    private val columns = 3
    // endregion

    // region Overridden Methods
    override fun getItemOffsets(outRect: Rect, view: View,
                                recyclerView: RecyclerView, state: RecyclerView.State) {
        val position = recyclerView.getChildAdapterPosition(view)

        // With horizontalSpacing 16, column 0 gets left 16 and right 8, column 1 gets 8 and 8, and
        // column 2 gets 8 and 16. Every item gets half the vertical spacing above and below.
        val isEdgeColumn = position % columns == 0
        val isRightColumn = position % columns == columns - 1

        outRect.left = horizontalSpacing / 2
        outRect.right = horizontalSpacing / 2
        outRect.bottom = verticalSpacing / 2
        outRect.top = verticalSpacing / 2

        if (isEdgeColumn) {
            outRect.left = horizontalSpacing
        } else if (isRightColumn) {
            outRect.right = horizontalSpacing
        }
    }
    // endregion

}
