/*
 * Collects a mobile number for verification. The user picks a telephone code in
 * PhoneCodeSelectionActivity, types a number and taps send. Send asks MobileVerificationViewModel
 * to update the phone number, and the fragment forwards the observed result to the hosting
 * MobileVerificationActivity. The ViewModel holds the screen state: the fragment copies its text
 * fields into it on pause, writes it to the saved-state Bundle and reads it back after recreation
 * to redraw the flag and telephone code. The ViewModel is created in onViewCreated, so every later
 * callback that touches it relies on that having run first.
 */
package com.ixritra.android.page.mobileverification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.MobileVerificationBinding
import app.support.setClickableLinks
import app.support.setVisible
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.data.model.CountryPhoneCode
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.shared.DebounceClickListener
import mobileverification.MobileNumberErrorWatcher

class MobileVerificationFragment : BaseFragment<MobileVerificationBinding>() {

    companion object {
        /**
         * Bundle keys for onSaveInstanceState and onActivityCreated. Each key is written and read
         * for the same ViewModel field, so any change must keep the pairing the same in both
         * methods.
         */
        private const val KEY_VOUCHER_CODE = "keyVoucherCode"
        private const val KEY_TELEPHONE_CODE = "keyTelephoneCode"
        private const val KEY_COUNTRY_CODE = "keyCountryCode"
        private const val KEY_PHONE_NUMBER = "keyPhoneNumber"

        /**
         * The voucher code travels under the literal key "voucherCode". onViewCreated reads it
         * into viewModel.countryCode and shows it in the description text.
         */
        fun newInstance(voucherCode: String) = MobileVerificationFragment().apply {
            arguments = Bundle().apply { putString("voucherCode", voucherCode) }
        }
    }

    private lateinit var viewModel: MobileVerificationViewModel
    private val clickListener = DebounceClickHandler()
    /**
     * Set true when the view is torn down while the fragment instance stays. onViewCreated then
     * skips a fresh country code fetch and redraws from ViewModel state instead.
     */
    private var viewDestroyed: Boolean = false

    private inner class DebounceClickHandler : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            when (view) {
                binding.countryAreaCode -> context?.let {
                    val intent = Intent(it, PhoneCodeSelectionActivity::class.java)
                    // Request code 1 is matched in onActivityResult, so a change must be made in
                    // both places.
                    startActivityForResult(intent, 1)
                }
                binding.sendButton -> {
                    // Only the typed digits are checked, without the telephone code: "1234" (4
                    // characters) shows the error, while "12345" is sent.
                    if (binding.mobileNumberEditText.text.length < 5) {
                        val testError = getString(R.string.mobile_verification_invalid_mobile_number)
                        binding.mobileNumberErrorTextView.text = testError
                        binding.mobileNumberErrorTextView.setVisible(true)
                    } else {
                        // Example: telephone code "+65" and number "91234567" give "+6591234567".
                        val completePhoneNumber = getFullPhoneNumber()
                        viewModel.updatePhoneNumber(completePhoneNumber, false)
                    }
                }
                binding.cancelButton -> {
                    activity?.run {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Joins the displayed telephone code and the typed number with no separator. It is used both
     * for sending and for the dialog state passed to the activity.
     */
    fun getFullPhoneNumber(): String {
        return "${binding.telephoneCodeTextView.text}${binding.mobileNumberEditText.text}"
    }

    internal fun openWebPage(path: String) {
        // The path is opened on the store's site, as the sign-up screen opens its legal pages.
        val storeUrl: String = viewModel.userRepository.sharedPreferenceManager.storeUrl.orEmpty()
        SimpleWebViewActivity.start(context, storeUrl + path, null)
    }

    /**
     * Runs after onViewCreated, so viewModel is already set. This restores from the Bundle when a
     * new ViewModel instance was created, and it overwrites the values onViewCreated may already
     * have drawn.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // RESTORE STATE
        if (savedInstanceState != null) {
            viewModel.countryCode = savedInstanceState.getString(KEY_VOUCHER_CODE) ?: ""
            viewModel.phoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER) ?: ""
            viewModel.formattedPhoneNumber = savedInstanceState.getString(KEY_COUNTRY_CODE) ?: ""
            viewModel.verificationPhoneNumber = savedInstanceState.getString(KEY_TELEPHONE_CODE) ?: ""

            // formattedPhoneNumber holds the country code returned by the selection screen. The
            // flag URL is built from it and the telephone code, with the first argument left
            // empty.
            val countryCode = CountryPhoneCode("", viewModel.formattedPhoneNumber, viewModel.verificationPhoneNumber)
            ImageLoader.loadImage(
                binding.countryFlagImageView, context, countryCode.getCountryFlagUrl(), false, 0, 60
            )

            binding.telephoneCodeTextView.text = viewModel.verificationPhoneNumber
            binding.mobileNumberEditText.setText(viewModel.phoneNumber)
        }
    }

    /**
     * Reads the "countryCode" and "telephoneCode" extras set by
     * PhoneCodeSelectionFragment.onCountryCodeSelected. A cancelled result, or one with no data,
     * leaves the current selection untouched, and other request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                viewModel.formattedPhoneNumber = data.getStringExtra("countryCode") ?: ""
                viewModel.verificationPhoneNumber = data.getStringExtra("telephoneCode") ?: ""
                binding.telephoneCodeTextView.text = viewModel.verificationPhoneNumber

                val countryCode = CountryPhoneCode("", viewModel.formattedPhoneNumber, viewModel.verificationPhoneNumber)
                ImageLoader.loadImage(
                    binding.countryFlagImageView, context, countryCode.getCountryFlagUrl(), false, 0, 60
                )
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MobileVerificationBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDestroyed = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
    }

    override fun onPause() {
        super.onPause()
        // Copies the visible input into the ViewModel, which onSaveInstanceState then saves.
        // Without this, the Bundle would hold the last stored values rather than what is on
        // screen.
        viewModel.phoneNumber = binding.mobileNumberEditText.text.toString()
        viewModel.verificationPhoneNumber = binding.telephoneCodeTextView.text.toString()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning from the code picker counts as another screen
        // view.
        viewModel.trackViewAction(MobileVerificationViewModel.ViewAction.ScreenView)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // SAVE STATE
        outState.putString(KEY_VOUCHER_CODE, viewModel.countryCode)
        outState.putString(KEY_COUNTRY_CODE, viewModel.formattedPhoneNumber)
        outState.putString(KEY_PHONE_NUMBER, viewModel.phoneNumber)
        outState.putString(KEY_TELEPHONE_CODE, viewModel.verificationPhoneNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // SET DATA WATCHERS
        viewModel = ViewModelProvider(this).get(MobileVerificationViewModel::class.java).apply {
            // Keeps the fetched code list on the ViewModel; this screen does not draw it.
            countryPhoneCodes.observe(viewLifecycleOwner, Observer { viewModel.countriesPhoneCodes = it })
            // Only a MobileVerificationActivity host receives the result, along with the full
            // number and telephone code read from the view when the result is delivered.
            updatePhoneNumberResult.observe(viewLifecycleOwner, Observer {
                (activity as? MobileVerificationActivity)?.setDialogState(
                    it, getFullPhoneNumber(), binding.telephoneCodeTextView.text.toString()
                )
            })
        }

        // SET CLICK LISTENERS
        binding.countryAreaCode.setOnClickListener(clickListener)
        binding.sendButton.setOnClickListener(clickListener)
        binding.cancelButton.setOnClickListener(clickListener)

        // HANDLE ARGUMENTS
        arguments?.let {
            // When the argument is present, it overwrites viewModel.countryCode on every view
            // creation, including after a restore. The description therefore shows the voucher
            // code given to newInstance.
            it.getString("voucherCode")?.let { viewModel.countryCode = it }
        }

        // SET TEXT DATA
        binding.descriptionTextView.text = getString(
            R.string.mobile_verification_description,
            viewModel.countryCode
        )

        // SET LINKS IN AGREEMENT TEXT
        val termsOfService = getString(R.string.mobile_verification_terms_of_service)
        val privacyPolicy = getString(R.string.login_privacy_policy)
        val agreeToTermsAndPrivacy = getString(
            R.string.mobile_verification_agree_terms_and_privacy, termsOfService, privacyPolicy
        )
        // Each placeholder text becomes a link, and both open pages relative to the store URL
        // through openWebPage.
        binding.agreementTextView.setClickableLinks(
            agreeToTermsAndPrivacy,
            termsOfService, { openWebPage("terms-of-service?isMobile=1") },
            privacyPolicy, { openWebPage("privacy-policy?isMobile=1") }
        )

        // MOBILE NUMBER TEXT WATCHER
        binding.mobileNumberEditText.addTextChangedListener(MobileNumberErrorWatcher(this))

        //INIT COUNTRY PHONE CODE
        if (savedInstanceState == null && !viewDestroyed) {
            // Fetch only on a first creation. A Bundle restore or a view recreated from the back
            // stack (viewDestroyed true) redraws the flag and code from the ViewModel instead.
            viewModel.getCountryPhoneCode()
        } else {
            val countryCode = CountryPhoneCode("", viewModel.formattedPhoneNumber, viewModel.verificationPhoneNumber)
            ImageLoader.loadImage(
                binding.countryFlagImageView, context, countryCode.getCountryFlagUrl(), false, 0, 60
            )
            binding.telephoneCodeTextView.text = viewModel.verificationPhoneNumber
        }
    }
}
