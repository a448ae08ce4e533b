/*
 * Click handler that hides the home page fragment's bubble view.
 */
package app.home.actions

import android.view.View
import app.databinding.BubbleBinding
import com.ixritra.android.page.home.HomePageFragment
import com.ixritra.android.shared.DebounceClickListener

class HideViewClickListener(private val fragment: HomePageFragment) : DebounceClickListener(0) {

    // region Overridden Methods
    override fun onDebouncedClick(view: View) {
        // GONE, unlike INVISIBLE, also frees the bubble's space in the layout.
        fragment.binding.bubbleView.visibility = View.GONE
    }
    // endregion
}
