/*
 * Shows the email sign-up form and connects it to SignUpViewModel, saving and restoring the view
 * model's user across recreation. Field watchers, length limits and clickable legal and login
 * links are set up in onViewCreated, which relies on onCreateView having already assigned
 * viewModel and binding. Pressing sign up calls validateForm. Results observed on signUpLD go to
 * handleSignUpResult, which turns state codes 10 to 13 into field errors and codes 14 or 15 into a
 * banner. On state 0 it calls signUp and records the registration on the shared authentication
 * view model.
 */
package com.ixritra.android.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.address.ClearErrorTextWatcher
import app.databinding.SignUpFormBinding
import app.login.listeners.AuthBaseFragment
import app.support.setClickableLink
import app.support.setClickableLinks
import app.support.setMaxLength
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import unnamed.MiscUtils

class SignUpFragment : AuthBaseFragment<SignUpViewModel, SignUpFormBinding>() {

    lateinit var viewModel: SignUpViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigned here because onViewCreated, onResume and onSaveInstanceState all read
        // viewModel, and onCreateView runs before them.
        viewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        // Check savedState
        savedInstanceState?.let {
            // Reads the user stored under the key used in onSaveInstanceState, so the two keys
            // must stay identical.
            viewModel.user = it.getSerializable("key_parcel_user") as User
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, container, false)
        binding.setVariable(36, viewModel)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewAction(SignUpViewModel.ViewAction.Resume)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current user under the key that onCreateView reads back on recreation.
        outState.putSerializable("key_parcel_user", viewModel.user)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned only when the fragment has an activity; the button handlers and
        // handleSignUpResult below read this field.
        activity?.run { sharedAuthenticationViewModel = MiscUtils.getViewModel(this, SharedAuthenticationViewModel::class.java) }

        viewModel.apply {

            // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed and
            // are delivered again to a recreated view.
            signUpLD.observe(viewLifecycleOwner) { handleSignUpResult(it) }

            // Each watcher gets the layout whose error handleSignUpResult sets for that field, so
            // typing in a field acts on that field's own error.
            binding.firstNameEditText.addTextChangedListener(ClearErrorTextWatcher(binding.firstNameLayout))


            binding.lastNameEditText.addTextChangedListener(ClearErrorTextWatcher(binding.lastNameLayout))


            binding.emailEditText.addTextChangedListener(ClearErrorTextWatcher(binding.emailLayout))
            binding.passwordEditText.addTextChangedListener(ClearErrorTextWatcher(binding.passwordLayout))

            // Only the name and password fields are capped at 50 characters; the email field has
            // no limit here.
            binding.firstNameEditText.setMaxLength(50)
            binding.lastNameEditText.setMaxLength(50)
            binding.passwordEditText.setMaxLength(50)

            val legalConditionTerms = getString(R.string.login_terms_and_conditions)
            val legalPrivacyPolicy = getString(R.string.login_privacy_policy)
            // Both phrases are placed inside legalText, so setClickableLinks can find each one
            // there and attach its own click handler.
            val legalText = getString(R.string.login_agree_terms_and_privacy, legalConditionTerms, legalPrivacyPolicy)


            binding.agreementTextView.setClickableLinks(
                legalText, legalConditionTerms, SignUpOpenTermsOfUse(this@SignUpFragment),
                legalPrivacyPolicy, SignUpOpenPrivacyPolicy(this@SignUpFragment)
            )

            val textLogin = getString(R.string.login_log_in)
            binding.loginTextView.setClickableLink(
                getString(R.string.login_have_an_account, textLogin), textLogin, SignUpOpenLoginFragment(this@SignUpFragment))

            showErrorMessage(getString(R.string.login_sign_up))
            binding.signUpButton.setOnClickListener {
                viewModel.validateForm()
            }
            binding.facebookButton.setOnClickListener {
                sharedAuthenticationViewModel.postShowProgress()
            }
            binding.googleButton.setOnClickListener {
                sharedAuthenticationViewModel.postHideProgress()
            }
            // The preference defaults to true, so the Facebook button is hidden only when the
            // stored value is false.
            if (!viewModel.sharedPreferenceManager.preferences.getBoolean("key_facebook_login_photos", true))
                binding.facebookButton.visibility = View.GONE
        }
    }

    internal fun openLegalLink(urlPath: String) {
        val store = viewModel.sharedPreferenceManager.storeUrl
        SimpleWebViewActivity.start(requireContext(), store + urlPath, null)
    }

    private fun handleSignUpResult(result: ResultDataWrapper<User>?) {
        // A null result, or a state not listed here, leaves the form unchanged.
        when (result?.state) {
            10 -> binding.firstNameLayout.error = result.errorMessage
            11 -> binding.lastNameLayout.error = result.errorMessage
            12 -> binding.emailLayout.error = result.errorMessage
            13 -> binding.passwordLayout.error = result.errorMessage
            14, 15 -> {
                showBanner(result.errorMessage.orEmpty())
            }

            // State 0 starts the real sign-up: it shows a progress alert, calls signUp and records
            // an "email" registration.
            DEFAULT_STATE -> {
                // Success
                showAlert(null, getString(R.string.login_register_progress))
                viewModel.signUp()
                sharedAuthenticationViewModel.trackRegistrationComplete("email")
            }
        }
    }

    companion object {
        private const val DEFAULT_STATE = 0

    }
}
