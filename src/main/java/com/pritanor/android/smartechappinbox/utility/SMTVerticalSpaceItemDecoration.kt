/*
 * Spaces inbox rows apart by giving each row a bottom offset, so a gap also follows the last row.
 */
package com.pritanor.android.smartechappinbox.utility

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves verticalSpace pixels below each row.
 */
class SMTVerticalSpaceItemDecoration(private val verticalSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = verticalSpace
    }
}
