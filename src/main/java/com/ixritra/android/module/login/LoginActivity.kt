/*
 * Hosts the login and sign-up screens in one frame and drives them from the shared authentication
 * view model. onCreate inflates the binding, gets both view models and subscribes to sign-in
 * results and navigation events, then adds the first fragment only on a fresh start. Navigation
 * events go to handleAuthState, which starts Facebook or Google sign-in, swaps in the
 * existing-account screen or shows dialogs. Results come back through onActivityResult (request
 * codes 1 and 2) or the photo picker launcher. A successful result from request 1 or from the
 * launcher finishes the activity and hands the caller's action URL back.
 */
package com.ixritra.android.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import auth.TokenErrorDialogListener
import app.callbacks.LoginSignInObserver
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import contracts.PhotoPickerContract
import crash.CrashReporter
import databinding.ActivityLoginBinding
import com.ixritra.android.util.safeLet
import logging.Logger
import session.AppSessionViewModel

class LoginActivity : BaseActivity() {
    /**
     * Inflated first in onCreate, because initContent passes binding.root to setContentView and
     * setActionBarTitle reads the toolbar from it.
     */
    private lateinit var binding: ActivityLoginBinding

    /**
     * Stays null until a ShowProgress event creates one. onActivityResult forwards every result to
     * it while it is set.
     */
    private var callbackManager: CallbackManagerImpl? = null
    lateinit var loginViewModel: AppSessionViewModel
    lateinit var sharedAuthenticationViewModel: SharedAuthenticationViewModel

    object IntentFactory {
        /**
         * Always sets the sign-up flag to false, so intents built here open LoginFragment. A null
         * source name or action URL is stored as a null extra.
         */
        fun createIntent(context: Context, sourceName: String? = null, actionUrl: String? = null) =
            Intent(context, LoginActivity::class.java).apply {
                putExtra(EXTRA_SOURCE_NAME, sourceName)
                putExtra(EXTRA_ACTION_URL, actionUrl)
                putExtra(EXTRA_LAUNCH_SIGN_UP, false)
            }
    }

    /**
     * Set up as a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    val activityResultLauncher = registerForActivityResult(PhotoPickerContract()) { result ->
        // The country update answers as the request code 1 result of onActivityResult does.
        if (result.resultCode == RESULT_OK) {
            sharedAuthenticationViewModel.setEmailInUseCheckedResetStateOnly()
            finishWithActionUrl()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)

        setupViewModel()
        initContent(savedInstanceState)

        // On recreation the fragment manager restores the shown fragment, so adding one here again
        // would stack a duplicate. The sign-in screen display is also reported only once per fresh
        // start.
        if (savedInstanceState == null) {
            val loginFragment = when (
                intent.getBooleanExtra(
                    EXTRA_LAUNCH_SIGN_UP,
                    false
                )
                ) {
                true -> SignUpFragment()
                false -> LoginFragment()
            }
            addFragment(
                binding.loginFrame.id,
                loginFragment
            )

            val sourceName = intent.getStringExtra(EXTRA_SOURCE_NAME)
            // A missing source name is reported as an empty string rather than null.
            sharedAuthenticationViewModel.analyticsManager.reportDisplaySignInScreen(sourceName.orEmpty())
        }
    }

    override fun setActionBarTitle(title: String) {
        binding.appbarLayout.toolbar.run {
            setTitle(title)
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.appbarLayout.toolbar)

        setActionBarTitle(getString(R.string.login_log_in))
        supportActionBar?.elevation = 0f
        enableHomeButton()
    }

    override fun setupViewModel() {
        sharedAuthenticationViewModel = ViewModelProvider(this@LoginActivity).get(
            SharedAuthenticationViewModel::class.java
        )
        loginViewModel = ViewModelProvider(this@LoginActivity).get(
            AppSessionViewModel::class.java
        )

        sharedAuthenticationViewModel.run {
            // Both observers are tied to this activity's lifecycle, so events arrive only while it
            // is active.
            signInResult.observe(this@LoginActivity, LoginSignInObserver(this@LoginActivity))
            navigationEvent.observe(this@LoginActivity) {
                LoginActivity.handleAuthState(this@LoginActivity, it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sharedAuthenticationViewModel.analyticsManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before the request-code checks, so Facebook login results reach the registered
        // callback whatever the request code is.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        sharedAuthenticationViewModel.setEmailInUseCheckedResetStateOnly()
                        finishWithActionUrl()
                    }
                    // Cancelled results and any other result codes for request 1 leave the
                    // activity open.
                    RESULT_CANCELED -> { /* Do nothing */
                    }
                }
            }
            // Request 2 is the Google sign-in intent started from the HideProgress branch of
            // handleAuthState.
            2 -> {
                if (resultCode == RESULT_OK) {
                    try {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        // getResult throws ApiException when sign-in failed. The photo state is
                        // set only when it does not throw.
                        task.getResult(ApiException::class.java)
                        sharedAuthenticationViewModel.setGooglePhotosSignInState()
                    } catch (e: ApiException) {
                        Logger.logException(e, "${e.message} ${e.status.statusCode}")
                        showGeneralError(getString(R.string.photo_picker_google_photos_signin_failed))
                    }
                } else {
                    // When the intent or its extras are missing, toString on null yields the text
                    // "null", so the message is still built.
                    val googleSignInStatus = data?.extras?.get("googleSignInStatus").toString()
                    val exception = Exception("Couldn't sign in to With google, $googleSignInStatus")
                    CrashReporter.getInstance().recordException(exception)
                    Logger.logException(exception, "Google sign in error")
                    showGeneralError(getString(R.string.photo_picker_google_signin_canceled))
                }
            }
        }
    }

    fun finishWithActionUrl() {
        // The action URL from the launching intent is returned unchanged, including null when none
        // was given.
        val actionUrl = intent.getStringExtra(EXTRA_ACTION_URL)
        setResult(RESULT_OK, Intent().apply { putExtra(EXTRA_ACTION_URL, actionUrl) })
        finish()
    }

    override fun onBackPressed() {
        // With any back-stack entries, popping inclusively to the first one clears the whole stack
        // in one press. For example, three entries become zero and the root fragment shows.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(
                supportFragmentManager.getBackStackEntryAt(0).id,
                androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } else {
            super.onBackPressed()
        }
    }

    companion object {
		/**
		 * These keys are shared by IntentFactory, onCreate and finishWithActionUrl, so a change
		 * here changes what callers must send and read.
		 */
		const val EXTRA_SOURCE_NAME = "extra_source_name"
		const val EXTRA_ACTION_URL = "extra_action_url"
		const val EXTRA_LAUNCH_SIGN_UP = "extra_launch_sign_up"
        @JvmStatic
        fun handleAuthState(
            activity: LoginActivity,
            authState: SharedAuthenticationViewModel.NavigationEvent
        ) {
			when (authState) {
				is SharedAuthenticationViewModel.NavigationEvent.ShowProgress -> {
					// A new manager is made on each such event and stored on the activity so
					// onActivityResult can forward Facebook results to it.
					activity.callbackManager = CallbackManagerImpl()

					LoginManager.getInstance().logInWithReadPermissions(
						activity,
						listOf("email", "public_profile")
					)
					LoginManager.getInstance().registerCallback(activity.callbackManager, FacebookLoginCallback(activity))

					activity.showProgressDialog(
						null,
						activity.getString(
							R.string.dialog_settings_account_connecting_account,
							"facebook"
						)
					)
				}
				is SharedAuthenticationViewModel.NavigationEvent.HideProgress -> {
					// Request code 2 must match the branch in onActivityResult that reads the
					// Google sign-in result.
					activity.startActivityForResult(
						activity.sharedAuthenticationViewModel.socialMediaAuthRepository.googleSignInClient.signInIntent,
						2
					)
					activity.showProgressDialog(
						null,
						activity.getString(
							R.string.dialog_settings_account_connecting_account,
							"google"
						)
					)
				}
				is SharedAuthenticationViewModel.NavigationEvent.ShowExistingAccountFragment -> {
					activity.dismissDialogIfShowing()

					safeLet(
						authState.socialMediaLoginSignUpResponse,
						authState.socialMediaAccountInformation,
						authState.socialMediaType
					) { socialMediaLoginSignUpResponse, socialMediaAccountInformation, socialMediaType ->
						val loginFragment = LoginFragment()
						val existingAccountFragment = ExistingAccountFragment()
						// The response and account information go in as Serializable and the type
						// as a string. The receiving fragment must read these exact keys.
						val data = Bundle().apply {
							putSerializable("LINK_ACCOUNT_RESPONSE", socialMediaLoginSignUpResponse)
							putSerializable("SOCIAL_MEDIA_ACCOUNT_INFORMATION", socialMediaAccountInformation)
							putString("SOCIAL_MEDIA_TYPE", socialMediaType)
						}

						existingAccountFragment.apply {
							arguments = data
						}

						activity.replaceFragment(
							R.id.loginFrame,
							loginFragment,
							existingAccountFragment,
							"LoginFragment"
						)
					}
				}
				is SharedAuthenticationViewModel.NavigationEvent.ShowEmailIsInUsedDialog -> {
					authState.run {
						// The dialog appears only when an email is present. The email is formatted
						// into the message text.
						email?.run {
							activity.showAppDialog(
								title = activity.getString(R.string.dialog_email_in_use),
								message = activity.getString(R.string.dialog_email_already_created, this),
								okayButtonText = activity.getString(R.string.dialog_ok_got_it),
								cancelButtonVisible = false
							)
						}
					}
				}
				is SharedAuthenticationViewModel.NavigationEvent.ShowExistingAccountFragmentForMiniUser -> {
					activity.dismissDialogIfShowing()

					authState.run {
						// Only the user is passed, under EXTRA_USER, without the social-media keys
						// used by the branch above.
						user?.run {
							val loginFragment = LoginFragment()
							val existingAccountFragment = ExistingAccountFragment()
							val data = Bundle().apply {
								putSerializable("EXTRA_USER", user)
							}

							existingAccountFragment.apply {
								arguments = data
							}

							activity.replaceFragment(
								R.id.loginFrame,
								loginFragment,
								existingAccountFragment,
								"LoginFragment"
							)
						}
					}
				}
				// Dismiss is matched by equality rather than by type. Its dialog cannot be
				// cancelled, so the user leaves it only through the OK listener.
				SharedAuthenticationViewModel.NavigationEvent.Dismiss -> {
					activity.showAppDialog(
						title = activity.getString(R.string.general_error),
						message = activity.getString(R.string.error_token_store_null),
						cancelable = false,
						okayListener = TokenErrorDialogListener(activity),
						cancelButtonVisible = false
					)
				}
			}
        }
    }
}
