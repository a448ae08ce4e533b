/*
 * Writes the view model's selected country, its store and that store's currency into a
 * SharedPreferences editor, together with the store URL given at construction. It only puts
 * values, and applying or committing the editor is left to the caller, so nothing is persisted
 * until the caller does that.
 */
package com.ixritra.android.module.onboarding

import android.content.SharedPreferences
import app.onboarding.country.CountrySelectionViewModel

class SaveSelectedCountryToPreferencesAction(
  private val viewModel: CountrySelectionViewModel,
  private val storeUrl: String
) {

  operator fun invoke(editor: SharedPreferences.Editor) {
    editor.putString("KEY_COUNTRY_CODE", viewModel.selectedCountry?.code)
    editor.putString("KEY_COUNTRY_DISPLAY_NAME", viewModel.selectedCountry?.name)
    editor.putString("KEY_STORE", viewModel.selectedCountry?.store?.code)
    editor.putString("KEY_STORE_DISPLAY_NAME", viewModel.selectedCountry?.store?.name)
    editor.putString("KEY_STORE_URL", storeUrl)
    editor.putString("KEY_CURRENCY", viewModel.selectedCountry?.store?.currency?.code)
    // Decimal places fall back to 2 when there is no selected country, store or currency, or when
    // the currency has no decimal places.
    editor.putLong(
        "KEY_CURRENCY_DECIMAL_PLACES",
        viewModel.selectedCountry?.store?.currency?.decimalPlaces ?: 2L
    )
    editor.putString("KEY_CURRENCY_DISPLAY_NAME", viewModel.selectedCountry?.store?.currency?.name)
    editor.putString("KEY_CURRENCY_SYMBOL", viewModel.selectedCountry?.store?.currency?.symbol)
  }
}
