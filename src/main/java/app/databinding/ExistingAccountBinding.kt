/*
 * Binds the views of the existing-account screen to typed properties. Because the constructor is
 * private, the companion's inflate() builds every instance. It inflates fragment_existing_account,
 * adds the root to the parent if asked, and looks up each child with findViewById in the order of
 * the constructor's parameters.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R

/**
 * View binding of fragment_existing_account: the account (photo, name, e-mail) that already exists,
 * the descriptions of its two states (link the social account, or sign in with the linked one), and
 * its buttons.
 */
class ExistingAccountBinding private constructor(
    private val rootView: ScrollView,
    val profileImage: ImageView,
    val nameText: TextView,
    val emailText: TextView,
    val socialAccountName: TextView,
    val profileAccountEmail: TextView,
    val socialAccountLinkDescription: TextView,
    val socialAccountLoginDescription: TextView,
    val linkAccountButton: Button,
    val continueWithFacebookButton: Button,
    val continueWithGoogleButton: Button,
    val setPasswordTextView: TextView,
    val loginWithDifferentAccountButton: Button
) : ViewBinding {
    /**
     * This returns the root typed as a plain View, although the stored root is a ScrollView.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ExistingAccountBinding {
            // The parent supplies layout params only, and the view is added on the next line, so
            // the binding's root is the inflated ScrollView. A layout root of any other class
            // fails this cast with a ClassCastException.
            val root = inflater.inflate(R.layout.fragment_existing_account, parent, false) as ScrollView
            // With a null parent the safe call skips the add, so attachToParent has no effect
            // then.
            if (attachToParent) parent?.addView(root)
            // Each findViewById takes its type from the matching parameter, so the arguments must
            // stay in parameter order. Swapping two views of the same type, such as two Buttons,
            // would compile and bind the wrong view.
            return ExistingAccountBinding(
                root,
                root.findViewById(R.id.profileImage),
                root.findViewById(R.id.nameText),
                root.findViewById(R.id.emailText),
                root.findViewById(R.id.socialAccountName),
                root.findViewById(R.id.profileAccountEmail),
                root.findViewById(R.id.socialAccountLinkDescription),
                root.findViewById(R.id.socialAccountLoginDescription),
                root.findViewById(R.id.linkAccountButton),
                root.findViewById(R.id.continueWithFacebookButton),
                root.findViewById(R.id.continueWithGoogleButton),
                root.findViewById(R.id.setPasswordTextView),
                root.findViewById(R.id.loginWithDifferentAccountButton)
            )
        }
    }
}
