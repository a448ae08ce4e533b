/*
 * Binds the mobile-number screen's views to typed properties. The companion's inflate() is the
 * only caller of the private constructor. It inflates fragment_mobile_verification, adds the root
 * to the parent if asked, and then looks up nine children with findViewById in the order of the
 * constructor's parameters.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R

/**
 * View binding of fragment_mobile_verification: the country area code (flag and telephone code),
 * the mobile number with its error, the description and agreement texts, and send and cancel.
 */
class MobileVerificationBinding private constructor(
    private val rootView: ScrollView,
    val descriptionTextView: TextView,
    val countryAreaCode: LinearLayout,
    val countryFlagImageView: ImageView,
    val telephoneCodeTextView: TextView,
    val mobileNumberEditText: EditText,
    val mobileNumberErrorTextView: TextView,
    val agreementTextView: TextView,
    val sendButton: Button,
    val cancelButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MobileVerificationBinding {
            // The parent gives layout params only, and the add is done by hand, so the returned
            // root is the ScrollView. A root of any other class throws a ClassCastException at
            // this cast.
            val root = inflater.inflate(R.layout.fragment_mobile_verification, parent, false) as ScrollView
            // A null parent skips the add, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            // The types are inferred from the parameter list. descriptionTextView and
            // agreementTextView are both TextViews, so swapping their arguments would silently
            // exchange the two views.
            return MobileVerificationBinding(
                root,
                root.findViewById(R.id.descriptionTextView),
                root.findViewById(R.id.countryAreaCode),
                root.findViewById(R.id.countryFlagImageView),
                root.findViewById(R.id.telephoneCodeTextView),
                root.findViewById(R.id.mobileNumberEditText),
                root.findViewById(R.id.mobileNumberErrorTextView),
                root.findViewById(R.id.agreementTextView),
                root.findViewById(R.id.sendButton),
                root.findViewById(R.id.cancelButton)
            )
        }
    }
}
