/*
 * A LinearSmoothScroller that uses one snap preference, fixed at construction, for both horizontal
 * and vertical scrolls.
 */
package app.support

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class FixedSnapSmoothScroller(
    private val snapPreference: Int,
    context: Context
) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int = snapPreference

    override fun getVerticalSnapPreference(): Int = snapPreference
}
