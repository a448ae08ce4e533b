package mobileverification

import android.app.Activity
import com.ixritra.android.data.model.CountryPhoneCode

/**
 * Narrows the adapter's countries to those whose name or telephone code contains the query (case
 * ignored; an empty query shows all), off the main thread, and shows the result on the main thread.
 * Nothing is shown when the activity is gone.
 */
class FilterRunnable(
    private val adapter: CountryCodeAdapter,
    private val query: String,
    private val activity: Activity?
) : Runnable {
    override fun run() {
        val text = query.trim()
        val filtered = ArrayList<CountryPhoneCode>(adapter.countryPhoneCodes.filter {
            text.isEmpty() || it.countryName.contains(text, ignoreCase = true) || it.telephoneCode.contains(text)
        })
        activity?.runOnUiThread {
            adapter.filteredCountryCodes = filtered
            adapter.notifyDataSetChanged()
        }
    }
}
