/*
 * Gives every item double spacing above and below and single spacing on the right. The left offset
 * is four times spacing for position 0 only, e.g. 8 gives 32 there and 8 for every other item.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LeftPaddedSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)

        when (index) {
            0 -> {
                outRect.left = spacing * 4
                outRect.bottom = spacing * 2
                outRect.top = spacing * 2
                outRect.right = spacing
            }
            else -> {
                outRect.left = spacing
                outRect.bottom = spacing * 2
                outRect.top = spacing * 2
                outRect.right = spacing
            }
        }
    }
}
