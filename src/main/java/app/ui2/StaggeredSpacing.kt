/*
 * Splits spacing between two staggered columns. The item in span 0 gets half spacing on its right,
 * other spans get half on the left, and each gets full spacing below.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredSpacing(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        val set = lp?.spanIndex

        // A view whose params are not StaggeredGridLayoutManager ones gets no offsets at all.
        if (set != null) {
            // Assumes two columns: the first gets right spacing, any other left spacing
            if (set == 0) outRect.right = spacing / 2 else outRect.left = spacing / 2
            outRect.bottom = spacing
        }
    }
}
