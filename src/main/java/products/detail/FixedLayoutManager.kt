package products.detail

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Behaves as LinearSmoothScroller except that getVerticalSnapPreference() always returns -1
 * (SNAP_TO_START).
 */
class FixedLayoutManager(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int = -1
}
