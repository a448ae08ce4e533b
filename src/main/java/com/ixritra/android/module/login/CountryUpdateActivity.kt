/*
 * Asks the user to choose a country, and the back button does not dismiss the screen; it finishes
 * with RESULT_OK only once a country is selected and saved. onCreate inflates the layout,
 * loadData2 gets CountryUpdateViewModel and observes its CountrySelectionState, and initContent
 * wires the picker and continue button and then starts the first load. Each load goes through
 * loadCountries, and its outcome returns through uiState to toggle the spinner, arrow, error text
 * and enabled states. The picker's listener receives this activity, and the chosen country is read
 * back from viewModel.selectedCountry.
 */
package com.ixritra.android.module.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.shared.DebounceClickListener
import app.onboarding.country.CountrySelectionState
import app.login.listeners.CountryPickerListener
import app.login.listeners.CountryUpdateViewModel
import app.databinding.CountrySelectionBinding
import app.ui2.PickerDialogFragment
import extensions.loadBackgroundImage

class CountryUpdateActivity : BaseActivity() {

    lateinit var viewModel: CountryUpdateViewModel
    lateinit var binding: CountrySelectionBinding

    private companion object {
        private const val DEFAULT_INDEX = 0
    }

        /**
         * Swaps the picker's background between the error and normal drawables; here it is called
         * with true when continue is pressed without a selection.
         */
        fun setErrorBackground(hasError: Boolean) {
            val drawable = if (hasError) {
                ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext_error)
            } else {
                ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext)
            }
            binding.countryPickerLayout.background = drawable
        }

    /**
     * Back does nothing, so the only exit is continue with a country selected.
     */
    override fun onBackPressed() = Unit

    override fun loadData2() {
        viewModel = ViewModelProvider(this)[CountryUpdateViewModel::class.java]
        viewModel.uiState.observe(this) {
            when (it) {
                // Loading also hides any earlier error text and disables both picker and continue
                // until a result state arrives.
                CountrySelectionState.Loading -> {
                    binding.run {
                        countryProgressBar.show()
                        countryArrowImageView.visibility = View.GONE
                        countryPickerErrorTextView.visibility = View.GONE
                        countryPickerLayout.isEnabled = false
                        continueButton.isEnabled = false
                    }
                }
                is CountrySelectionState.CountryListSuccess -> {
                    binding.run {
                        countryProgressBar.hide()
                        countryArrowImageView.visibility = View.VISIBLE
                        countryPickerErrorTextView.visibility = View.GONE
                        countryPickerLayout.isEnabled = true
                        continueButton.isEnabled = true
                    }
                }
                // A failed load stops the progress and enables the picker, whose tap retries.
                is CountrySelectionState.CountryListError -> {
                    // The continue button is not touched here, so it keeps whatever state it was
                    // left in.
                    binding.countryProgressBar.hide()
                    binding.countryPickerLayout.isEnabled = true
                }
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CountrySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun initContent(bundle: Bundle?) {
        binding.backgroundImageView.loadBackgroundImage()
        binding.countryPickerLayout.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) {
                // An empty country list makes the tap reload instead of opening the picker.
                if (viewModel.countries.isEmpty()) {
                    loadCountries()
                } else {
                    // The picker receives a copy of the countries, the hint string and the current
                    // selection's name, which is null when nothing is chosen yet.
                    val pickerDialog = PickerDialogFragment.Factory.newInstance(
                        ArrayList(viewModel.countries),
                        getString(R.string.address_form_hint_country_picker),
                        viewModel.selectedCountry?.name
                    )
                    pickerDialog.listener = CountryPickerListener(this@CountryUpdateActivity)
                    pickerDialog.show(supportFragmentManager, null)
                }
            }
        })
        binding.continueButton.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) {
                // With a selection, the choice is saved before RESULT_OK is set and the activity
                // finishes; return skips the error path below.
                if (viewModel.selectedCountry != null) {
                    viewModel.saveSelectedCountryToPreferences()
                    setResult(Activity.RESULT_OK)
                    finish()
                    return
                }

                // Without a selection, the country label is formatted into the empty-picker
                // message, which is shown under the picker together with the error background.
                val pickerHintText = getString(R.string.address_form_country)
                val errorText =
                    String.format(getString(R.string.error_empty_picker_form), pickerHintText)
                binding.countryPickerErrorTextView.run {
                    text = errorText
                    visibility = View.VISIBLE
                }
                setErrorBackground(true)
            }
        })
        // The first load starts as soon as both listeners are set.
        loadCountries()
    }

    /**
     * Shows the busy picker at once, before the view model reports any state; the continue button
     * is left to the state handler.
     */
    private fun loadCountries() {
        binding.countryArrowImageView.visibility = View.GONE
        binding.countryPickerLayout.isEnabled = false
        binding.countryProgressBar.show()
        viewModel.getCountries()
    }
}
