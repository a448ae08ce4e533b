/*
 * Runs the sign-in screen: it inflates fragment_login, binds a FacebookLoginViewModel to it and
 * keeps that model's email across recreation through the saved-state bundle. Once the view exists
 * it observes the model's userResult, turning each state into field errors or the login call. One
 * shared listener handles five clickable views. That listener either swaps in a
 * SetPasswordFragment or reports a login method to the analytics manager of the shared
 * authentication view model, which is fetched in onViewCreated.
 */
package com.ixritra.android.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.AddressEditBinding
import app.login.listeners.AuthBaseFragment
import app.login.listeners.ErrorClearingTextWatcher
import app.login.listeners.FacebookLoginViewModel
import app.support.setClickableLink
import app.support.setMaxLength
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User
import com.ixritra.android.shared.DebounceClickListener
import unnamed.MiscUtils

class LoginFragment : AuthBaseFragment<FacebookLoginViewModel, AddressEditBinding>() {

    lateinit var viewModel: FacebookLoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
        // changes; the saved email is written into it before the binding reads it.
        viewModel = ViewModelProvider(this).get(FacebookLoginViewModel::class.java)

        savedInstanceState?.let {
            // A saved bundle without the key yields an empty email rather than null.
            viewModel.email = savedInstanceState.getString("key_email") ?: ""
        }

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_login,
            container,
            false
        )
        // Exposes the model to the layout's binding expressions under this variable id;
        // SetPasswordFragment binds its own model under the same id.
        binding.setVariable(36, viewModel)

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // viewModel is only assigned in onCreateView, so a state save that comes before any view
        // was created would otherwise throw on the uninitialized lateinit property.
        if (::viewModel.isInitialized) {
            outState.putString("key_email", viewModel.email)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            sharedAuthenticationViewModel = MiscUtils.getViewModel(it, SharedAuthenticationViewModel::class.java)
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // handleLoginState never writes to a stale binding.
        viewModel.userResult.observe(viewLifecycleOwner, {
            handleLoginState(this, it)
        })

        val signUpText = getString(R.string.login_sign_up)
        val newUserText = getString(R.string.login_new_user, signUpText)
        // newUserText is built with signUpText as its format argument, so the link text passed
        // second is found inside the full sentence.
        binding.subtitleText.setClickableLink(newUserText, signUpText, SetupTextLinksAction(this))

        // The two watchers are tied to the same two layouts that handleLoginState puts errors on.
        ErrorClearingTextWatcher(binding.nameInputLayout).also {
            binding.nameEditText.addTextChangedListener(it)
        }

        ErrorClearingTextWatcher(binding.phoneInputLayout).also {
            binding.phoneEditText.addTextChangedListener(it)
        }

        binding.phoneEditText.setMaxLength(50)
        // All five views share clickListener, which tells them apart by comparing the clicked view
        // with each binding field.
        binding.errorText.setOnClickListener(clickListener)
        binding.deleteButton.setOnClickListener(clickListener)
        binding.saveButton.setOnClickListener(clickListener)
        binding.cancelButton.setOnClickListener(clickListener)
        binding.titleText.setOnClickListener(clickListener)

        showErrorMessage(getString(R.string.login_log_in))
        // Hide the Facebook login button if Facebook photos are disabled
        if (!viewModel.useFacebookPhotos) {
            binding.saveButton.visibility = View.GONE
        }
    }

    /**
     * Created with the fragment, but binding is only read inside the click callback, by which time
     * onCreateView has inflated it. The when has no else branch, so a click from any other view
     * does nothing.
     */
    private val clickListener = object : DebounceClickListener(0) {
        override fun onDebouncedClick(v: View) {
            when (v) {
                binding.errorText, //-- resets password
                binding.titleText -> {
                    // The "ResetPasswordFragment" tag makes SetPasswordFragment show the
                    // reset-password title, and isUpdate false makes its button post a reset
                    // (the signed-out user has no account details to open).
                    replaceFragment(
                        R.id.loginFrame,
                        this@LoginFragment,
                        SetPasswordFragment.ArgumentsFactory.newInstance("ResetPasswordFragment", false),
                        "LoginFragment"
                    )
                }
                binding.deleteButton -> { // -- Sign in to existing account
                    viewModel.validateLoginInput()
                    // The email method is reported as soon as validation is requested, before any
                    // userResult comes back.
                    sharedAuthenticationViewModel.analyticsManager.reportUserLogin("email")
                    toggleTextFocus(binding.nameEditText, false)
                }
                binding.saveButton -> { // -- login using Facebook
                    sharedAuthenticationViewModel.postShowProgress()
                    sharedAuthenticationViewModel.analyticsManager.reportUserLogin("facebook")
                }
                binding.cancelButton -> { // -- login using Google
                    sharedAuthenticationViewModel.postHideProgress()
                    sharedAuthenticationViewModel.analyticsManager.reportUserLogin("google")
                }
            }
        }
    }

    /**
     * fragment is always this at the only call site. For example, a result with state 122 and
     * errorMessage "Required" puts "Required" on the name layout; 123 does the same for the phone
     * layout; 0 shows the login_progress alert and then starts loginUser. A null result or any
     * other state changes nothing.
     */
    private fun handleLoginState(fragment: LoginFragment, result: ResultDataWrapper<User>?) {
        when (result?.state) {
            122 -> {
                binding.nameInputLayout.error = result?.errorMessage
            }
            123 -> {
                binding.phoneInputLayout.error = result?.errorMessage
            }
            0 -> {
                fragment.showAlert(null, getString(R.string.login_progress))
                fragment.viewModel.loginUser()
            }
        }
    }
}
