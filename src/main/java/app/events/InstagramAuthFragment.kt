/*
 * Shows the Instagram login view and runs the sign-in flow. onCreateView checks the layout and
 * builds the binding. onViewCreated sets up the tap that launches the sign-in intent and fetches
 * the activity-scoped SocialMediaAuthViewModel. resultLauncher passes a successful result back to
 * that view model as ParseInstagramSigninIntentResult. The view model is shared through the
 * activity, so the outcome reaches the other fragments of that activity that observe it.
 */
package app.events

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import androidx.activity.result.ActivityResult
import app.databinding.FrameImageBinding
import com.dalnera.instagramapi.engine.InstagramEngine
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel
import contracts.PhotoPickerContract
import views.ViewFinder

class InstagramAuthFragment : BaseFragment<FrameImageBinding>() {

    lateinit var viewModel: SocialMediaAuthViewModel

    /** The view model once the view is created; null before. */
    val socialMediaAuthViewModel: SocialMediaAuthViewModel?
        get() = if (this::viewModel.isInitialized) viewModel else null

    /**
     * This is a property initializer because registerForActivityResult must be called before the
     * fragment is started. Results other than RESULT_OK are ignored.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(PhotoPickerContract()) { result: ActivityResult -> if (result.resultCode == Activity.RESULT_OK) viewModel.handleAction(SocialMediaAuthViewModel.Action.ParseInstagramSigninIntentResult(result.data)) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        val v = inflater.inflate(R.layout.fragment_instagram_auth, container, false)
        val frameLayout = v as FrameLayout

        // missingId is advanced before each lookup, so the exception below names the first child
        // that was not found; for example, if the login layout is absent, it names
        // instagramLoginLayout.
        var missingId = R.id.instagramLoginButton
        val imageView = ViewFinder.findChildViewById(R.id.instagramLoginButton, v) as ImageView?
        if (imageView != null) {
            missingId = R.id.instagramLoginLayout
            val linearLayout = ViewFinder.findChildViewById(R.id.instagramLoginLayout, v) as LinearLayout?
            if (linearLayout != null) {
                missingId = R.id.socialMediaTextView
                val textView = ViewFinder.findChildViewById(R.id.socialMediaTextView, v) as TextView?
                if (textView != null) {
                    // The text view is only checked for presence; the binding keeps just the root
                    // frame and the image view.
                    binding = FrameImageBinding(frameLayout, imageView)
                    return frameLayout
                }
            }
        }

        // A required child view is missing from the inflated layout
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A tap on the login view starts the Instagram sign-in.
        binding.root.setOnClickListener {
            resultLauncher.launch(InstagramEngine.getInstance(requireContext()).signInIntent(requireContext()))
        }

        // ViewModelProvider keyed on the activity returns the same instance that
        // InstagramPhotosFragment obtains, so the sign-in result reaches its observers.
        viewModel = ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)

    }
}
