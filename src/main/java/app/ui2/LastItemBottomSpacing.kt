/*
 * Sets bottom spacing on every item except the last adapter position, so the spacing appears only
 * between items. With no adapter, no item counts as last.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LastItemBottomSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount
        val isLastItem = count != null && parent.getChildAdapterPosition(view) == count - 1

        if (!isLastItem) outRect.bottom = spacing
    }
}
