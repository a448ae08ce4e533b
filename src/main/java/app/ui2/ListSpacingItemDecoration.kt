/*
 * Gives every list item side margins of four times spacing, and vertical gaps that depend on the
 * item's view type and position.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ListSpacingItemDecoration(private val spacing: Int): RecyclerView.ItemDecoration() {

    // region Overridden Methods
    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val nbrItems = parent.adapter?.itemCount ?: 0
        val lastChild = nbrItems - 1 == position
        // View type 0 counts as a section start: at position 0 it gets no vertical gap, elsewhere
        // 6 × spacing above. The last item gets 6 × spacing below only if its type is not 0.
        val isFirst = parent.adapter?.getItemViewType(position) == 0

        outRect.left = spacing * 4
        outRect.right = spacing * 4
        if (isFirst && position == 0) {
            outRect.top = 0
            outRect.bottom = 0
        } else if (isFirst) {
            outRect.top = 6 * spacing
            outRect.bottom = 0
        } else if (lastChild) {
            outRect.top = 2 * spacing
            outRect.bottom = 6 * spacing
        } else {
            outRect.bottom = 0
            outRect.top = 2 * spacing
        }
    }
    // endregion

}
