/*
 * Binds the verification-code screen's views. The companion's inflate() inflates
 * fragment_mobile_verification_code and attaches it to the parent if asked. It then passes five
 * children from findViewById to the private constructor in its parameter order.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R
import com.ixritra.android.widgets.PinCodeEditText

/**
 * View binding of fragment_mobile_verification_code: where the code was sent, the code's digits
 * with their error, and the next and resend buttons.
 */
class MobileVerificationCodeBinding private constructor(
    private val rootView: ScrollView,
    val descriptionTextView: TextView,
    val pinCodeEditText: PinCodeEditText,
    val pinCodeErrorTextView: TextView,
    val nextButton: Button,
    val resendButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MobileVerificationCodeBinding {
            // Attach is false, so the parent only supplies layout params. The cast to ScrollView
            // throws a ClassCastException for a root of any other class.
            val root = inflater.inflate(R.layout.fragment_mobile_verification_code, parent, false) as ScrollView
            // The add is skipped when the parent is null, even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return MobileVerificationCodeBinding(
                root,
                root.findViewById(R.id.descriptionTextView),
                root.findViewById(R.id.pinCodeEditText),
                root.findViewById(R.id.pinCodeErrorTextView),
                root.findViewById(R.id.nextButton),
                root.findViewById(R.id.resendButton)
            )
        }
    }
}
