/*
 * Makes the user pick a country before going on, then saves the chosen store URL and opens either
 * a deep link or the main screen. loadData2 creates the view model and observes its status, and it
 * must run before initContent, whose listeners and loadCountries call use that view model. The
 * picker opens a dialog of countries, or reloads them if the list is empty. Continue checks that a
 * country is selected, saves it and then routes onward. Back presses are ignored, so Continue is
 * the only way forward from this screen.
 */
package com.ixritra.android.module.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.DebounceClickListener
import app.onboarding.country.CountryPickerListener
import app.onboarding.country.CountrySelectionState
import app.onboarding.country.CountrySelectionViewModel
import app.databinding.CountrySelectionBinding
import app.ui2.PickerDialogFragment
import extensions.loadBackgroundImage
import app.support.DeepLinkRouter

class CountrySelectionActivity : BaseActivity() {
    internal lateinit var binding: CountrySelectionBinding
    internal lateinit var viewModel: CountrySelectionViewModel
    private var deepLinkUri: String? = null

    /**
     * Called with true when Continue is pressed with no country selected; false restores the
     * normal input background.
     */
    internal fun setPickerErrorState(isError: Boolean) {
        val background = if (isError) {
            ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext_error)
        } else {
            ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext)
        }
        binding.countryPickerLayout.background = background
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CountrySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null when the launching intent has no deep link extra; Continue then opens MainActivity
        // instead.
        deepLinkUri = intent.getStringExtra(EXTRA_DEEPLINK_URI)
        // Must come before initContent, because initContent calls loadCountries, which reads
        // viewModel.
        loadData2()
        initContent(savedInstanceState)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        binding.backgroundImageView.loadBackgroundImage()

        binding.countryPickerLayout.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(v: View) {
                // With no countries loaded, a click reloads them instead of opening an empty
                // dialog.
                if (viewModel.countryList.isEmpty()) {
                    loadCountries()
                } else {
                    PickerDialogFragment.Factory
                        .newInstance(
                            ArrayList(viewModel.countryList),
                            getString(R.string.address_form_hint_country_picker),
                            viewModel.selectedCountry?.name,
                        )
                        .apply {
                            // The listener is handed this activity so that a pick from the dialog
                            // can act on the activity's view model and views.
                            listener = CountryPickerListener(this@CountrySelectionActivity)
                        }
                        .show(supportFragmentManager, null)
                }
            }
        })

        binding.continueButton.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(v: View) {
                val selectedCountry = viewModel.selectedCountry
                if (selectedCountry == null) {
                    binding.countryPickerErrorTextView.text = getString(R.string.error_empty_picker_form).format(getString(R.string.address_form_country))
                    binding.countryPickerErrorTextView.visibility = View.VISIBLE
                    setPickerErrorState(true)
                } else {
                    val redirectStore = selectedCountry.store?.url?.let { "$it/" } ?: DEFAULT_STORE_URL

                    // Saved before any navigation, so the next screen already sees the chosen
                    // store.
                    viewModel.saveSelectedCountryToPreferences(redirectStore)

                    viewModel.userRepository.updateAnalyticsUser(viewModel.userRepository.getUser())
                    // Both branches call finish, so this screen does not remain behind the one it
                    // opens.
                    deepLinkUri.let {
                        if (it != null) {
                            val uri = Uri.parse(it)
                            startActivity(DeepLinkRouter.resolveIntent(this@CountrySelectionActivity, uri))
                            finish()
                        } else {
                            val intent = Intent(this@CountrySelectionActivity, MainActivity::class.java)
                            // REORDER_TO_FRONT brings an existing MainActivity in the task to the
                            // front instead of stacking a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        })

        // Runs on every initContent call, so the picker starts disabled with the progress bar
        // shown until a non-Loading state arrives.
        loadCountries()
    }

    private fun loadCountries() {
        // The picker stays disabled until onStateChanged receives a state other than Loading.
        binding.countryPickerLayout.isEnabled = false
        binding.countryProgressBar.show()
        viewModel.run {
            // An empty or missing list triggers a fetch; an existing list is reposted so that
            // onStateChanged still re-enables the picker.
            if (countryList.isNullOrEmpty()) {
                getCountries()
            } else {
                // Each state is posted separately on the main thread so the observer receives both in order
                val success = CountrySelectionState.CountryListSuccess(countryList)
                Handler(Looper.getMainLooper()).post { mutableStatusData.value = success }
                Handler(Looper.getMainLooper()).post { mutableStatusData.value = CountrySelectionState.Loading }
            }
        }
    }

    private fun onStateChanged(state: CountrySelectionState) {
        // Any state other than Loading re-enables the picker, so the Loading posted after
        // Success in loadCountries leaves it enabled.
        if (state !is CountrySelectionState.Loading) {
            binding.countryPickerLayout.isEnabled = true
            binding.countryProgressBar.hide()
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        /**
         * Do nothing
         */
    }

    companion object {
        private const val EXTRA_DEEPLINK_URI = "extra_deeplink_uri"
        private const val DEFAULT_STORE_URL = "https://www.shop.example/"
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(CountrySelectionViewModel::class.java)
        // Observed with this activity as owner, so onStateChanged receives both the states posted
        // in loadCountries and those produced by getCountries.
        viewModel.statusData.observe(this, ::onStateChanged)
    }
}
