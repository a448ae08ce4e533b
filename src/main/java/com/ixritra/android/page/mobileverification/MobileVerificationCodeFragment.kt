/*
 * Shows a PIN entry screen for a mobile number, sends the entered code through
 * MobileVerificationViewModel, and runs a 90-second cooldown before the code can be resent. The
 * fragment arguments supply the digit count, the mobile number and the telephone code. The next
 * button checks the code length and then calls verifyPhoneNumber. A success from verification sets
 * RESULT_OK and finishes the activity, while failures from verification or resend show the error
 * text. The resend end time is kept as an absolute timestamp in the view model and in the saved
 * state, so each resume rebuilds the countdown from it.
 */
package com.ixritra.android.page.mobileverification

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.MobileVerificationCodeBinding
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.shared.DebounceClickListener
import mobileverification.PinCodeErrorWatcher

class MobileVerificationCodeFragment : BaseFragment<MobileVerificationCodeBinding>() {
    private companion object Keys {
        const val keyTelephoneCode = "keyTelephoneCode"
        const val keyEndCountdownTimeStamp = "keyEndCountdownTimeStamp"
    }

    private lateinit var viewModel: MobileVerificationViewModel
    private val clickListener = DebounceClickListenerImpl()

    /**
     * Kept so onPause can cancel the running countdown; onResume then starts a new timer from the
     * stored end time instead of reusing this one.
     */
    private var resendTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MobileVerificationCodeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onViewCreated, so viewModel is already set here. The saved
        // end time and number replace the fresh 90-second value set there, which keeps a rotation
        // from restarting the cooldown.
        savedInstanceState?.let {
            viewModel.resendTimestamp = it.getLong(keyEndCountdownTimeStamp)
            viewModel.verificationPhoneNumber = it.getString(keyTelephoneCode) ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(MobileVerificationViewModel::class.java)
        viewModel.verifyPhoneNumberResult.observe(viewLifecycleOwner) {
            // The right code ends the verification: the voucher screens wait for RESULT_OK.
            if (it is ApiResult.Success) requireActivity().run { setResult(Activity.RESULT_OK); finish() } else handleResult(it)
        }
        viewModel.updatePhoneNumberResult.observe(viewLifecycleOwner) { handleResult(it) }

        val message = getString(R.string.mobile_verification_code_sent_to, getMobileNumber())
        binding.descriptionTextView.text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        binding.nextButton.setOnClickListener(clickListener)
        binding.resendButton.setOnClickListener(clickListener)

        // Resend becomes available 90 seconds from now
        viewModel.resendTimestamp = System.currentTimeMillis() + 90_000L

        arguments?.getInt("numberOfDigits")?.let { numberOfDigits -> binding.pinCodeEditText.setWidgets(numberOfDigits) }
        arguments?.getString("telephoneCode")?.let { telephoneCode -> viewModel.verificationPhoneNumber = telephoneCode }

        // Each digit widget gets its own PinCodeErrorWatcher bound to this fragment.
        binding.pinCodeEditText.getWidgets().forEach { pinCodeWidget -> pinCodeWidget.addTextChangedListener(PinCodeErrorWatcher(this)) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(keyEndCountdownTimeStamp, viewModel.resendTimestamp)
        outState.putString(keyTelephoneCode, viewModel.verificationPhoneNumber)
    }

    override fun onResume() {
        super.onResume()
        val now = System.currentTimeMillis()
        val timestamp = viewModel.resendTimestamp
        // Example: an end time 30_000 ms ahead starts a 30-second countdown, while an end time
        // already passed enables the resend button at once.
        if (timestamp > now) {
            startResendCountdown(timestamp - now)
        } else {
            showResendButton()
        }
    }

    override fun onPause() {
        super.onPause()
        resendTimer?.cancel()
        viewModel.verificationPhoneNumber = arguments?.getString("telephoneCode").toString()
    }

    /**
     * The button stays disabled until the timer's onFinish calls showResendButton.
     */
    private fun startResendCountdown(millisInFuture: Long) = binding.run {
        resendButton.isEnabled = false
        val countdownInterval: Long = 1_000
        resendTimer = ResendCountDownTimer(millisInFuture, countdownInterval).start()
    }

    private fun handleResult(result: ApiResult<*>) {
        // A failure shows its message, or the incorrect-code text when it has none; a success
        // leaves the current error display unchanged.
        if (result is ApiResult.Failure) showPinCodeError(result.errors)
    }

    private fun getMobileNumber() = arguments?.getString("mobileNumber")

    private fun showPinCodeError(message: String? = null) {
        binding.pinCodeErrorTextView.text = message ?: getString(R.string.mobile_verification_incorrect_code)
        binding.pinCodeErrorTextView.setVisible(true)
        binding.pinCodeEditText.setPinCodeLineColor(R.drawable.bg_code_edittext_error)
    }

    private fun showResendButton() = binding.run {
        // The empty string fills the placeholder that shows the remaining seconds during the
        // countdown, so the label appears without a number.
        resendButton.text = getString(R.string.mobile_verification_resend, "")
        resendButton.isEnabled = true
    }

    private inner class DebounceClickListenerImpl : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            when (view) {
                binding.nextButton -> {
                    val pinCode = binding.pinCodeEditText.getPinCode()

                    // Bundle.getInt returns 0 for a missing key, so when arguments exist this let
                    // always runs. handled is null only when there are no arguments or when the
                    // mobile number argument is missing, and both cases fall through to the
                    // generic incorrect-code error below.
                    val handled = arguments?.getInt("numberOfDigits")?.let { numberOfDigits ->
                        if (pinCode.length != numberOfDigits) {
                            showPinCodeError()
                        } else {
                            getMobileNumber()?.let { phoneNumber ->
                                viewModel.verifyPhoneNumber(phoneNumber, pinCode)
                            }
                        }
                    }

                    if (handled == null) {
                        showPinCodeError()
                    }
                }
                binding.resendButton -> {
                    val phoneNumber = getMobileNumber()
                    if (phoneNumber != null) {
                        viewModel.updatePhoneNumber(phoneNumber, true)
                        // The end time is stored along with starting the timer, so a pause and
                        // resume, or a saved state, continues the same 90 seconds instead of
                        // ending the cooldown early.
                        viewModel.resendTimestamp = System.currentTimeMillis() + 90_000L
                        startResendCountdown(90_000L)
                    }
                }
            }
        }
    }

    private inner class ResendCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 89_400 ms remaining shows as 89.
            val secondsUntilFinished = (millisUntilFinished / 1_000)
            binding.resendButton.text = getString(R.string.mobile_verification_resend, secondsUntilFinished.toString())
        }

        override fun onFinish() {
            showResendButton()
        }
    }
}
