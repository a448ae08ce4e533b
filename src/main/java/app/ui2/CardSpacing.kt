/*
 * Gives every item the same offsets whatever its position: double spacing on both sides, single on
 * top and triple at the bottom (e.g. 8 gives 16, 8, 24).
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CardSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing * 2
        outRect.right = spacing * 2
        outRect.top = spacing
        outRect.bottom = spacing * 3
    }
}
