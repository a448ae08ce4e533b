/*
 * Hosts the Facebook part of the photo picker and switches the activity frame between sign-in and
 * the photo list. onCreate takes both activity-scoped view models and observes Facebook photo
 * payloads, which are shown as a toast, as well as the Facebook sign-in state. onViewCreated then
 * asks for the sign-in status, and the observer reacts to the answer.
 */
package app.photopicker.facebook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.FramePairBinding
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerActivity as BasePhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerViewModel
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel

class FacebookPickerFragment : BaseFragment<FramePairBinding>() {

    lateinit var photoPickerViewModel: PhotoPickerViewModel // Shared with Activity
    lateinit var socialMediaAuthViewModel: SocialMediaAuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPickerViewModel =
            ViewModelProvider(requireActivity()).get(PhotoPickerViewModel::class.java)
        socialMediaAuthViewModel =
            ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)
        photoPickerViewModel.facebookLiveData.observe(
            this, Observer(::onFacebookPhotoReceived)
        )
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is at
        // least started. This includes the state produced by the RefreshStatus sent from
        // onViewCreated.
        socialMediaAuthViewModel.facebookSignInState.observe(
            this, Observer(::onFacebookAuthStateChanged)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_facebook, container, false)
            ?: throw NullPointerException("rootView")
        val rootLayout = viewRoot as FrameLayout
        // The single root frame fills both slots of FramePairBinding.
        val frameBinding = FramePairBinding(rootLayout, rootLayout)
        binding = frameBinding
        return frameBinding.root
    }

    /** The sign-in shows first; a token already held swaps in the photo list. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore the frame is left as the system rebuilt it, rather than being replaced with a
        // new sign-in screen.
        if (savedInstanceState == null) (requireActivity() as BasePhotoPickerActivity).replaceFrame(FacebookAuthFragment())
        socialMediaAuthViewModel.handleAction(SocialMediaAuthViewModel.Action.RefreshStatus)
    }

    private fun onFacebookPhotoReceived(
        payload: Any?
    ) {
        // A null payload shows placeholder text instead.
        showToast("PayLoad: ${payload ?: "--Nothing received--"}", null)
    }

    private fun onFacebookAuthStateChanged(
        isSignedIn: SocialMediaAuthViewModel.UiState?
    ) {
        // Only Connected swaps in the photo list. Null and Disconnected leave this screen in
        // place.
        if (isSignedIn == SocialMediaAuthViewModel.UiState.Connected)
            (requireActivity() as BasePhotoPickerActivity).replaceFrame(FacebookPhotoListFragment())
    }
}
