/*
 * Same snap-to-start smooth scroller, but taking any Context, as the fragment supplies through
 * requireContext.
 */
package com.ixritra.android.module.advancededitor.upgradablecomponent

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class UpgradeFragmentScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
