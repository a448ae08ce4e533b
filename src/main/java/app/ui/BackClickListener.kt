/*
 * Treats a debounced click as a Back press on the fragment's activity; nothing happens when the
 * fragment has no activity.
 */
package app.ui

import android.view.View
import com.ixritra.android.shared.DebounceClickListener

internal class BackClickListener(private val fragment: TextInputFragment) : DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        fragment.activity?.onBackPressed()
    }
}
