/*
 * Gives every item equal side spacing and top spacing, and gives only the last adapter position a
 * bottom gap of three times spacing (e.g. 8 gives 24). Other items get no bottom offset.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomEdgeSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        // This holds the last position. With no adapter it falls back to 0, so position 0 is then
        // treated as last.
        val count = parent.adapter?.itemCount?.minus(1) ?: 0

        outRect.left = spacing
        outRect.right = spacing

        when (index) {
            count -> {
                outRect.top = spacing
                outRect.bottom = spacing * 3
            }
            else -> {
                outRect.top = spacing
                outRect.bottom = 0
            }
        }
    }
}
