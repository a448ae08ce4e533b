/*
 * Click handler that passes a navigate-to-home action to the home page view model, which carries
 * out the navigation.
 */
package app.home.actions

import android.view.View
import app.main.observers.NavigationAction
import com.ixritra.android.page.home.HomePageFragment
import com.ixritra.android.shared.DebounceClickListener

class HomeFragmentClickListener(private val fragment: HomePageFragment) : DebounceClickListener(0) {

    // region Overridden Methods
    override fun onDebouncedClick(view: View) {
        fragment.homePageViewModel.processNavigation(NavigationAction.NavigateToHome)
    }
    // endregion
}
