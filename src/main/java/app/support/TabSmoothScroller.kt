/*
 * Smooth-scrolls so the target item lands at the start edge in vertical lists.
 */
package app.support

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TabSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
