/*
 * Filters the country list on each change to the search text by starting a new thread that runs
 * FilterRunnable. Submitting returns false, which leaves submit handling to the SearchView.
 */
package mobileverification

import androidx.appcompat.widget.SearchView
import com.ixritra.android.page.mobileverification.PhoneCodeSelectionFragment

class CountryQueryListener(private val fragment: PhoneCodeSelectionFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {

        // filter on a background thread
        val filterRunnable: Runnable =
            FilterRunnable(fragment.countryListAdapter, newText, fragment.activity)
        Thread(filterRunnable).start()
        return true
    }
}
