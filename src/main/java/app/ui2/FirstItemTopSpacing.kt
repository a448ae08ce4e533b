/*
 * Pads each item by spacing on the left, right and bottom, and adds top spacing only at adapter
 * position 0. Each gap between and above items is therefore one spacing.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FirstItemTopSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)

        if (index == 0) {
            outRect.top = spacing
        }

        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
