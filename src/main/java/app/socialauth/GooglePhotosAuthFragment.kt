/*
 * Shows a sign-in button for Google Photos and enables or disables it to match
 * googlePhotosSignInState from the activity-scoped SocialMediaAuthViewModel. Pressing the button,
 * or arriving with the auto-sign-in argument set, takes the sign-in intent from the repository's
 * LoggedOut state and runs it through authLauncher. When that activity returns, the fragment sends
 * GooglePhotosSignIn to the view model whatever the result. The view model is fetched in
 * onViewCreated, so launchSignIn and the launcher callback depend on that having run.
 */
package app.socialauth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.ActionButtonBinding
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel
import contracts.PhotoPickerContract
import signin.SignInState

class GooglePhotosAuthFragment : BaseFragment<ActionButtonBinding>() {

    lateinit var socialMediaAuthViewModel: SocialMediaAuthViewModel
    var autoSignIn = false

    /**
     * registerForActivityResult must run before the fragment is created, hence the property
     * initializer rather than a lifecycle method.
     */
    val authLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(PhotoPickerContract()) {
        socialMediaAuthViewModel.handleAction(SocialMediaAuthViewModel.Action.GooglePhotosSignIn)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments count as no auto sign-in.
        autoSignIn = arguments?.getBoolean(ARGUMENT_IS_AUTO_SIGN_IN) ?: false
        val rootView = inflater.inflate(R.layout.fragment_google_photos_auth, container, false)
        binding = ActionButtonBinding.bind(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.button.setOnClickListener { launchSignIn() }

        socialMediaAuthViewModel = ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)
        socialMediaAuthViewModel.googlePhotosSignInState.observe(viewLifecycleOwner){
            when(it){
                is SignInState.LoggedOut -> {
                    // A LoggedOut state without a dialog leaves the button as it was.
                    if(it.showingDialog){
                        binding.button.isEnabled = true
                    }
                }
                is SignInState.Loading -> {
                    binding.button.isEnabled = false
                }
                is SignInState.SignedIn -> {
                    binding.button.isEnabled = true
                }
            }
        }

        // Runs after the view model is assigned above, since launchSignIn reads it.
        if(autoSignIn){
            launchSignIn()
        }
    }

    private fun launchSignIn(){
        // Launches only while the repository state is LoggedOut; in any other state this does
        // nothing.
        val signInIntent =(socialMediaAuthViewModel.socialMediaAuthRepository.googlePhotosSignInState.value as? SignInState.LoggedOut)?.signInIntent() ?: return
        authLauncher.launch(signInIntent)
    }

    companion object {
        private const val ARGUMENT_IS_AUTO_SIGN_IN = "argument_is_auto_sign_in"
    }

}
