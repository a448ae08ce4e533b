/*
 * The country-list screen is either loading, showing a list of picker items, or in error with an
 * optional message.
 */
package app.onboarding.country

import com.ixritra.android.data.model.PickerItem

sealed class CountrySelectionState {
    object Loading : CountrySelectionState()
    data class CountryListSuccess(val countryList: List<PickerItem>) : CountrySelectionState()
    data class CountryListError(val errorMessage: String?) : CountrySelectionState()
}
