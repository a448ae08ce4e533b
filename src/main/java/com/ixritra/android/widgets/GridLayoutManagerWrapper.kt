package com.ixritra.android.widgets

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The second constructor argument is always 0; only the span count varies.
 */
class GridLayoutManagerWrapper(
    spanCount: Int,
) : GridLayoutManager(
    spanCount, 0
) {
    override fun M0(): Boolean {
        return false
    }
}
