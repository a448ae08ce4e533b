package viewutils

import android.view.View

/** Shows a popup for [item] anchored at this view through [show]; nothing when either is missing. */
fun <T> View?.showPopupOnDemand(item: T?, show: (anchor: View, item: T) -> Unit) {
    if (this != null && item != null) show(this, item)
}
