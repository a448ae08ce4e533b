/*
 * Handles a choice in the country picker for CountryUpdateActivity: it hides the error text and
 * error background, shows the country's name and stores the country on the activity's view model.
 */
package app.login.listeners

import android.view.View
import logging.Logger.log
import app.ui2.PickerDialogFragment
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.module.login.CountryUpdateActivity

class CountryPickerListener(private val activity: CountryUpdateActivity) :
    PickerDialogFragment.OnItemSelectedListener {
    override fun onItemSelected(item: PickerItem) {
        val binding = activity.binding
        binding.countryPickerErrorTextView.visibility = View.INVISIBLE
        activity.setErrorBackground(false)
        // The cast assumes the picker offers only Country items; any other PickerItem throws here,
        // after the error state was already cleared.
        val selectedCountry = item as Country
        binding.countryTextView.text = selectedCountry.name
        activity.viewModel.selectedCountry = selectedCountry
        log("Store of selected country is ${selectedCountry.store?.name}")
    }

}
