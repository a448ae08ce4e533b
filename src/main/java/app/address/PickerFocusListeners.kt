package app.address

import android.view.View

/**
 * The address form's picker rows (country, state, city) take focus like its text fields; a row that gains
 * focus opens its picker, as a tap on it does.
 */
open class PickerFocusListener(private val pickerLayout: View) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && pickerLayout.isEnabled) pickerLayout.performClick()
    }
}

class CountryPickerFocusListener(pickerLayout: View) : PickerFocusListener(pickerLayout)

class StatePickerFocusListener(pickerLayout: View) : PickerFocusListener(pickerLayout)

class CityPickerFocusListener(pickerLayout: View) : PickerFocusListener(pickerLayout)
