/*
 * Hosts the Google Photos flow and swaps its second frame between the sign-in fragment and the
 * picker as the shared auth state changes. Both view models are activity-scoped, so child
 * fragments that fetch them from the activity see the same instances. Once the observers are in
 * place, onCreate asks the auth view model for GooglePhotosSignIn, and the resulting state picks
 * the child.
 */
package app.socialauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.DualFrameBinding
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerViewModel
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel
import signin.SignInState

class GooglePhotosSourceFragment : BaseFragment<DualFrameBinding>() {

  private lateinit var photoPickerViewModel: PhotoPickerViewModel
  private lateinit var socialMediaAuthViewModel: SocialMediaAuthViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    photoPickerViewModel = ViewModelProvider(requireActivity()).get(PhotoPickerViewModel::class.java)
    socialMediaAuthViewModel = ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)
    // Any instagramLiveData emission, whatever its value, shows the sign-in fragment. LiveData
    // only delivers once this fragment is started, which is after onCreateView has set binding,
    // and these observers use binding.
    photoPickerViewModel.instagramLiveData.observe(this) {
      openGoogleAuth(false)
    }
    socialMediaAuthViewModel.googlePhotosSignInState.observe(this){
      when(it){
        is SignInState.LoggedOut -> {
          if(!it.showingDialog)openGoogleAuth(false)
        }
        is SignInState.SignedIn -> replaceFragment(binding.secondFrame.id, this, GooglePhotosPickerFragment())
        else -> return@observe
      }
    }
    socialMediaAuthViewModel.handleAction(SocialMediaAuthViewModel.Action.GooglePhotosSignIn)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootView = inflater.inflate(R.layout.fragment_google_photos, container, false)
    binding = DualFrameBinding.bind(rootView)
    return binding.firstFrame
  }

  private fun openGoogleAuth(autoSignIn: Boolean){
    replaceFragment(binding.secondFrame.id, this, GooglePhotosAuthFragment().apply {
      this.arguments = Bundle().apply {
        // Both callers here pass false, and the key string matches the one
        // GooglePhotosAuthFragment reads.
        putBoolean(ARGUMENT_IS_AUTO_SIGN_IN, autoSignIn)
      }
    })
  }

  companion object {
    private const val ARGUMENT_IS_AUTO_SIGN_IN = "argument_is_auto_sign_in"
  }
}
