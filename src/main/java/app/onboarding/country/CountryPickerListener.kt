/*
 * Handles a pick from the country dialog. It clears the picker's error display, shows the picked
 * country's name, and stores the country as the view model's selectedCountry.
 */
package app.onboarding.country

import android.view.View
import app.ui2.PickerDialogFragment
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.module.onboarding.CountrySelectionActivity
import logging.Logger

class CountryPickerListener(
    private val activity: CountrySelectionActivity
) : PickerDialogFragment.OnItemSelectedListener {

    override fun onItemSelected(item: PickerItem) {
        // The error text is hidden but keeps its layout space.
        activity.binding.countryPickerErrorTextView.visibility = View.INVISIBLE
        activity.setPickerErrorState(false)

        // The cast expects the dialog to have been filled with Country items, and any other
        // PickerItem throws ClassCastException here.
        val selectedCountry = item as Country
        activity.binding.countryTextView.text = selectedCountry.name
        activity.viewModel.selectedCountry = selectedCountry

        // store is nullable, and the safe call logs the text null when the country has no store.
        Logger.log("Store of selected country is ${selectedCountry.store?.name}")
    }
}
