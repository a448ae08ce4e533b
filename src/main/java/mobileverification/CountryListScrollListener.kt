/*
 * When the user starts dragging the country list, hides the keyboard (skipped if the fragment has
 * no base activity) and clears focus from the search view. Every state is still passed to the base
 * class.
 */
package mobileverification

import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.page.mobileverification.PhoneCodeSelectionFragment

class CountryListScrollListener(private val fragment: PhoneCodeSelectionFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.baseActivity?.hideKeyboard()
            fragment.binding.searchView.clearFocus()
        }
        super.onScrollStateChanged(recyclerView, newState)
    }
}
