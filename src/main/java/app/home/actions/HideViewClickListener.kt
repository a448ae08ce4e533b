package app.home.actions

import android.view.View
import app.databinding.BubbleBinding
import com.ixritra.android.page.home.HomeFragment
import com.ixritra.android.shared.DebounceClickListener

/**
 * The binding is cast to BubbleBinding, so this throws if binding is null or another type.
 */
class HideViewClickListener(private val fragment: HomeFragment) : DebounceClickListener(0) {

    // region Overridden Methods
    override fun onDebouncedClick(view: View) {
        (fragment.binding!! as BubbleBinding).bubbleView.visibility = View.GONE
    }
    // endregion
}
