package com.ixritra.android.widgets

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A vertical grid of [spanCount] columns without predictive item animations. The grid reads no
 * context, so none is given.
 */
class GridLayoutManagerWrapper(
    spanCount: Int,
) : GridLayoutManager(
    null, spanCount
) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
