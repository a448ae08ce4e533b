/*
 * Shows the screen for an e-mail that already has an account, in one of two states. onCreate reads
 * optional user and social-media data from the arguments. onViewCreated fetches the activity's
 * shared view model and shows its error dialogs. If a user was passed, it shows the login state
 * with a single provider button; otherwise it shows the link-account state through
 * CallLinkAccountUi or showExistingAccountPrompt. Buttons get ExistingAccountClickListener with an
 * integer code, and the link button gets LinkAccountClickListener carrying the token and its
 * expiry.
 */
package com.ixritra.android.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.SocialMediaLoginSignUpResponse
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.facebook.SocialMediaAccountInformation
import app.databinding.ExistingAccountBinding
import unnamed.MiscUtils
import com.ixritra.android.util.safeLet

class ExistingAccountFragment : BaseFragment<ExistingAccountBinding>() {
    /**
     * Filled only from the arguments in onCreate; whether user is null decides which of the two
     * states onViewCreated shows.
     */
    private var user : User? = null
    private var socialMediaLoginSignUpResponse : SocialMediaLoginSignUpResponse? = null
    private var socialMediaAccountInformation : SocialMediaAccountInformation? = null
    /**
     * Readable from outside but set only from the SOCIAL_MEDIA_TYPE argument.
     */
    var socialMediaType : String? = null
        private set

    /**
     * Assigned in onViewCreated only when an activity is attached; the provider branches and
     * showExistingAccountPrompt read it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedAuthenticationViewModel : SharedAuthenticationViewModel

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        hideKeyboard()

        showErrorMessage((getString(R.string.login_existing_account)))

        // Every key is optional and a missing one leaves its field null; a key holding another
        // type makes the cast throw ClassCastException.
        arguments?.let { bundle ->
            bundle.getSerializable("LINK_ACCOUNT_RESPONSE")?.let { socialMediaLoginSignUpResponse = it as SocialMediaLoginSignUpResponse }
            bundle.getSerializable("SOCIAL_MEDIA_ACCOUNT_INFORMATION")?.let {
                socialMediaAccountInformation    = it as SocialMediaAccountInformation
            }
            bundle.getString("SOCIAL_MEDIA_TYPE")?.let { socialMediaType = it }
            bundle.getSerializable("EXTRA_USER")?.let { user = it as User }
        }
    }

    /**
     * Stores the inflated binding so onViewCreated and the prompt methods can reach the views.
     */
    override fun onCreateView(inflater : LayoutInflater,
                              container : ViewGroup?,
                              savedInstanceState : Bundle?) : View
            = ExistingAccountBinding.inflate(inflater, container, false)
        .let { binding = it; it.root}

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            sharedAuthenticationViewModel = MiscUtils.getViewModel(it, SharedAuthenticationViewModel::class.java)
            sharedAuthenticationViewModel.dialogEvent.observe(viewLifecycleOwner) { event ->
                // A failed link shows its message over this screen.
                if (event is SharedAuthenticationViewModel.DialogEvent.ShowErrorDialog) {
                    showPopup(getString(R.string.general_error), event.errorMessage, cancelButtonVisible = false)
                }
            }
        }
        // The integer selects the listener's action: here 0 is the set-password link and 3 the
        // other-account button, while 2 and 1 below are Facebook and Google.
        binding.setPasswordTextView.setOnClickListener(ExistingAccountClickListener(this, 0))
        binding.loginWithDifferentAccountButton.setOnClickListener(ExistingAccountClickListener(this, 3))

        // A passed user means login state: show name and e-mail, hide the link description and
        // button, show the login description and set-password link.
        user?.let {
            binding.socialAccountName.text = it.firstName + " " + it.lastName
            binding.profileAccountEmail.text = it.email

            binding.socialAccountLinkDescription.visibility = View.GONE
            binding.linkAccountButton.visibility = View.GONE
            binding.socialAccountLoginDescription.visibility = View.VISIBLE
            binding.setPasswordTextView.visibility = View.VISIBLE

            binding.socialAccountLoginDescription.text = String.format(getString(R.string.login_created_account_description), it.email)

            // Uses the provider of the first account whose isLinked is true; for example [google
            // unlinked, facebook linked] gives "facebook". A null list, no linked account or any
            // other provider goes to else.
            when (it.socialAccounts?.firstOrNull { account -> true == account.isLinked }?.provider) {
                "facebook" -> {
                    binding.continueWithFacebookButton.visibility = View.VISIBLE
                    binding.continueWithGoogleButton.visibility = View.GONE

                    binding.continueWithFacebookButton.setOnClickListener(ExistingAccountClickListener(this, 2))

                    sharedAuthenticationViewModel.analyticsManager.reportShowExistingAccountScreen("facebook")
                }
                "google" -> {
                    binding.continueWithFacebookButton.visibility = View.GONE
                    binding.continueWithGoogleButton.visibility = View.VISIBLE

                    binding.continueWithGoogleButton.setOnClickListener(ExistingAccountClickListener(this, 1))

                    sharedAuthenticationViewModel.analyticsManager.reportShowExistingAccountScreen("google")
                }
                else -> {
                    // With no usable linked provider, shows an invalid-credentials popup that
                    // can't be cancelled and offers only OK, handled by
                    // InvalidCredentialsDialogListener; analytics records the screen as "email".
                    showPopup(getString(R.string.general_error),
                              getString(R.string.dialog_invalid_credentials),
                              okayButtonText = getString(R.string.general_ok),
                              okayListener = InvalidCredentialsDialogListener(this),
                              cancelable = false,
                              cancelButtonVisible = false)
                    sharedAuthenticationViewModel.analyticsManager.reportShowExistingAccountScreen("email")
                }
            }
        }

        // Without a user, offer linking the social account; fall back to the plain prompt when data is missing
        if (user == null) {
            // The fallback prompt gets no e-mail and a zero expiry.
            safeLet(socialMediaAccountInformation,
                    socialMediaLoginSignUpResponse?.accessToken,
                    socialMediaLoginSignUpResponse?.tokenExpiresAt,
                    CallLinkAccountUi(this)) ?: showExistingAccountPrompt(null, 0, "")
        }
    }

    /**
     * Switches to the link-account state and binds the link button to the given token and its expiry.
     * Google's button is hidden, but Facebook's visibility is left unchanged.
     */
    fun showExistingAccountPrompt(email: String?, expiresAt: Long, accessToken: String?) {
        sharedAuthenticationViewModel.analyticsManager.reportShowAccountLinkScreen()

        binding.socialAccountLinkDescription.visibility = View.VISIBLE
        binding.linkAccountButton.visibility = View.VISIBLE
        binding.socialAccountLoginDescription.visibility = View.GONE
        binding.continueWithGoogleButton.visibility = View.GONE
        binding.setPasswordTextView.visibility = View.GONE

        binding.socialAccountLinkDescription.text = String.format(getString(R.string.login_existing_account_description), email)

        // Each call sets a new listener in place of the previous one, so the last token and expiry
        // passed are the ones used.
        binding.linkAccountButton.setOnClickListener(LinkAccountClickListener(this, accessToken, expiresAt))
    }

    /** Goes back to the login form, in place of this screen. */
    fun showLogin() {
        replaceFragment(R.id.loginFrame, this, LoginFragment())
    }
}
