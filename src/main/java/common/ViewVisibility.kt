package common

import android.view.View

/** Shows this view, or hides it keeping its place in the layout. */
fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
