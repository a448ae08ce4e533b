package app.address

import com.ixritra.android.data.model.PickerItem

/**
 * Sealed States to handle city, state, postcode, country list
 */
sealed class LookupState {

    /**
     * Country list has only loading and success states, with no empty state unlike the state and
     * city lists.
     */
    sealed class CountryListState: LookupState() {
        data class CountryListSuccess(val countryList: List<PickerItem>) : CountryListState()
        object CountryListLoading : CountryListState()
        /** Posted when the country request has finished, before its outcome. */
        object CountryListLoaded : CountryListState()

    }
    //region state list
    sealed class StateListState : LookupState() {
        object StateListLoading : StateListState()
        /**
         * Separate state for no states, distinct from success with a list.
         */
        object StateListEmpty: StateListState()
        data class StateListSuccess(val stateList: List<PickerItem>) : StateListState()
    }
    //endregion

    //region error
    data class GetCityListError(val errorMessage: String?) : LookupState()
    //endregion

    //region city list
    sealed class CityListState : LookupState() {
        object CityListLoading : CityListState()
        /**
         * Separate state for no cities, distinct from success with a list.
         */
        object CityListEmpty: CityListState()
        data class CityListSuccess(val cityList: List<PickerItem>) : CityListState()
    }

}
