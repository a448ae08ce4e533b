/*
 * Shows the set- or reset-password screen and hands the reset request to PasswordResetViewModel.
 * ArgumentsFactory packs a tag and an update flag; onCreate turns the tag into the title and reads
 * the flag. Saved state can later override the flag and restore the email. The reset button either
 * opens the account-details screen in update mode or writes a state-0 result into the model, whose
 * mediator then starts the reset. The fragment observes the model's navigation and progress
 * streams to return to login, show or hide the progress dialog and show errors.
 */
package com.ixritra.android.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.LoginBinding
import app.login.listeners.EmailValidationResult
import app.login.listeners.ErrorClearingTextWatcher
import app.login.listeners.LoginDialogEvent
import app.support.setClickableLink
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper

class SetPasswordFragment : BaseFragment<LoginBinding>() {

    lateinit var passwordResetViewModel: PasswordResetViewModel
    var isUpdateAccount = false
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideKeyboard()

        // Only the tag "SetPasswordFragment" selects the set-password title; any other tag, such
        // as the "ResetPasswordFragment" that LoginFragment passes, or a missing one gives the
        // reset title.
        title = arguments?.getString("FragmentTag")?.let { tagArgument ->
            when (tagArgument) {
                "SetPasswordFragment" -> getString(R.string.login_set_password)
                else -> getString(R.string.login_reset_password)
            }
        } ?: getString(R.string.login_reset_password)

        // Missing arguments or a missing key both leave the flag false.
        isUpdateAccount = arguments?.getBoolean("argument_is_update_account") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        passwordResetViewModel = ViewModelProvider(this).get(PasswordResetViewModel::class.java)

        // onCreateView runs after onCreate, so the saved flag replaces the value just read from
        // the arguments.
        savedInstanceState?.let {
            passwordResetViewModel.email = savedInstanceState.getString("key_email") ?: ""
            isUpdateAccount = savedInstanceState.getBoolean("argument_is_update_account")
        }

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_set_password,
            container,
            false
        )
        binding.setVariable(36, passwordResetViewModel)

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreateView reads back on recreation.
        outState.putString("key_email", passwordResetViewModel.email)
        outState.putBoolean("argument_is_update_account", isUpdateAccount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title?.let {
            showErrorMessage(it)
        } ?: showErrorMessage(getString(R.string.login_reset_password))

        // A signed-in user gets neither link and no error-clearing watcher on the email field.
        if (passwordResetViewModel.isLoggedIn()) {
            binding.loginTextView.visibility = View.GONE
            binding.signUpTextView.visibility = View.GONE
        } else {
            val logInText = getString(R.string.login_log_in)
            val alreadyAUserText = getString(R.string.login_already_a_user, logInText)
            binding.loginTextView.setClickableLink(alreadyAUserText, logInText, SetPasswordPopBackStack(this))

            val signUpText = getString(R.string.login_sign_up)
            val newHereText = getString(R.string.login_new_here, signUpText)
            binding.signUpTextView.setClickableLink(newHereText, signUpText, SetPasswordOpenSignUp(this))

            ErrorClearingTextWatcher(binding.emailLayout).also {
                binding.emailTextInput.addTextChangedListener(it)
            }
        }

        binding.resetButton.setOnClickListener {
            // In update mode no reset is requested; the current email goes to
            // AccountDetailsFragment instead.
            if (isUpdateAccount) {
                navigateToAccountDetails(this, passwordResetViewModel.email)
            } else {
                // Setting state 0 runs onResetPasswordResult through the model's mediator. The
                // mediator is active because navigation is observed below for the same view
                // lifecycle.
                passwordResetViewModel.resultData.value = ResultDataWrapper(0)
            }
        }

        // Only EmailValid is handled; EmailValidationFailed and other results are ignored here.
        passwordResetViewModel.navigation.observe(viewLifecycleOwner, { navigate ->
            when (navigate) {
                // Replaces this screen with a fresh LoginFragment in loginFrame.
                EmailValidationResult.EmailValid -> navigateToLogin(this)
                else -> {}
            }
        })

        passwordResetViewModel.progress?.observe(viewLifecycleOwner, { togglePage ->
            when (togglePage) {
                is LoginDialogEvent.ShowProgressDialog -> showAlert(message = togglePage.message)
                LoginDialogEvent.ProgressDismissed -> hideLoading()
                // A failed reset replaces the progress dialog with its error (the generic one without a message).
                is LoginDialogEvent.ShowGenericErrorDialog -> baseActivity?.showGeneralError(togglePage.genericErrorMessage)
                else -> {}
            }
        })
    }

    private fun navigateToLogin(fragment: SetPasswordFragment) {
        replaceFragment(R.id.loginFrame, fragment, LoginFragment())
    }

    private fun navigateToAccountDetails(fragment: SetPasswordFragment, email: String) {
        // The account-details screen receives the checking-email text and the email.
        replaceFragment(R.id.accountsFrame, fragment, AccountDetailsFragment.ArgumentsFactory.newInstance(
            resources.getString(R.string.account_details_checking_email), email))
    }

    /**
     * As a named companion, callers write SetPasswordFragment.ArgumentsFactory.newInstance. The
     * bundle keys must match the ones onCreate reads.
     */
    companion object ArgumentsFactory {
        fun newInstance(fragmentTag: String, isUpdate: Boolean): SetPasswordFragment {
            val fragment = SetPasswordFragment()
            val bundle = Bundle()
            bundle.putString("FragmentTag", fragmentTag)
            bundle.putBoolean("argument_is_update_account", isUpdate)
            fragment.arguments = bundle
            return fragment
        }
    }
}
