/*
 * Hosts the Instagram flow in its right frame, swapping between InstagramAuthFragment and
 * InstagramPhotoPickerFragment according to the activity-scoped view models. onCreate registers
 * the observers and onCreateView provides the frame. onViewCreated starts a sign-in check on first
 * creation, and the observers then choose which child fragment to show.
 */
package app.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import androidx.lifecycle.Observer
import app.databinding.FrameLayoutPairBinding
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerViewModel
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel

class InstagramPhotosFragment : BaseFragment<FrameLayoutPairBinding>() {

    lateinit var photoPickerViewModel: PhotoPickerViewModel
    lateinit var socialMediaAuthViewModel: SocialMediaAuthViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        photoPickerViewModel =
                ViewModelProvider(requireActivity()).get(PhotoPickerViewModel::class.java)

      socialMediaAuthViewModel =
                ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)

        // LiveData delivers to these observers only once the fragment is started, which is after
        // onCreateView has set the binding they read. A date selection always shows the login
        // screen, and sign-in states other than Connected and Disconnected change nothing.
        photoPickerViewModel.dateSelectionLiveData.observe(this, Observer { setupInstagramLogin() })
        socialMediaAuthViewModel.instagramSignInState.observe(
                this,
                Observer { if (it == SocialMediaAuthViewModel.UiState.Connected) replaceFragment(binding.rightFrame.id, this, InstagramPhotoPickerFragment()) else if (it == SocialMediaAuthViewModel.UiState.Disconnected) setupInstagramLogin() }
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View {
        val v = inflater.inflate(R.layout.fragment_instagram, container, false)
                ?: throw NullPointerException("rootView")

        val frameLayout = v as FrameLayout

         // Both binding slots receive the same root FrameLayout.
         binding = FrameLayoutPairBinding(
                 frameLayout,
                 frameLayout
         )


        return frameLayout
    }

    /** A session already saved shows the photos, else the sign-in shows. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when the fragment is recreated from saved state, where the fragment manager
        // restores the child fragment that was showing instead of asking again.
        if (savedInstanceState == null) socialMediaAuthViewModel.handleAction(SocialMediaAuthViewModel.Action.InstagramSignIn)
    }

    fun setupInstagramLogin() {
        val instagramAuthFragment = InstagramAuthFragment()
        replaceFragment(
                binding.rightFrame.id,
                this@InstagramPhotosFragment,
                instagramAuthFragment
        )
    }


}
