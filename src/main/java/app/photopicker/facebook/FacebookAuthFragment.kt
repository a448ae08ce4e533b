/*
 * Shows the Facebook login button and starts Facebook login, asking for profile and photo read
 * permissions, when the button is pressed. onCreateView inflates the layout and checks that three
 * required child views exist before it builds the binding. onViewCreated wires the click and takes
 * the activity-scoped SocialMediaAuthViewModel. Each click creates a fresh callback manager and
 * registers FacebookLoginCallback with it. Results that come back through onActivityResult are
 * handed to that manager, which lets the callback refresh the sign-in state.
 */
package app.photopicker.facebook

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.databinding.LoginButtonBinding
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel

class FacebookAuthFragment : BaseFragment<LoginButtonBinding>() {

    /**
     * Null until the first click, then replaced on every click, so results reach only the manager
     * from the latest login attempt.
     */
    var callbackManager: CallbackManagerImpl? = null
    lateinit var socialMediaAuthViewModel: SocialMediaAuthViewModel


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // While no login has been started the manager is null, and the result is not forwarded.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_facebook_auth, container, false)
        val rootLayout = viewRoot as FrameLayout
        // Id of the first required child found missing, reported in the error
        var missingId = R.id.facebookLoginButton
        val loginButton = ViewBindings.findChildViewById<LoginButton>(viewRoot, R.id.facebookLoginButton)
        if (loginButton != null) {
            missingId = R.id.facebookLoginLayout
            // Each view that is found moves missingId on to the next one to check, so the
            // exception names the first absent view. Only the root and the login button go into
            // the binding; the other two are checked but not kept.
            if (ViewBindings.findChildViewById<LinearLayout>(viewRoot, R.id.facebookLoginLayout) != null) {
                missingId = R.id.socialMediaTextView
                if (ViewBindings.findChildViewById<TextView>(viewRoot, R.id.socialMediaTextView) != null) {
                    binding = LoginButtonBinding(rootLayout, loginButton)
                    return rootLayout
                }
            }
        }
        val resourceName = viewRoot.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.loginButton.setOnClickListener(::onLoginButtonClicked)
        socialMediaAuthViewModel =
            ViewModelProvider(requireActivity()).get(SocialMediaAuthViewModel::class.java)
    }

    private fun onLoginButtonClicked(view: View) {
        // Facebook's login answers through the callback, which refreshes the sign-in state.
        callbackManager = CallbackManagerImpl()
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))
        LoginManager.getInstance().logInWithReadPermissions(requireActivity(), listOf("public_profile", "user_photos"))
    }
}
