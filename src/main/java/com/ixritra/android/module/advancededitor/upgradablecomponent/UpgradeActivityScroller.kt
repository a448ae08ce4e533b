/*
 * Smooth scroller for the activity's upgrade list; it brings the target item's top to the top of
 * the list.
 */
package com.ixritra.android.module.advancededitor.upgradablecomponent

import androidx.recyclerview.widget.LinearSmoothScroller

internal class UpgradeActivityScroller(context: ProductUpgradesActivity) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
