/*
 * Inflates the affiliate information layout and exposes its root frame. The root is inflated
 * detached, so the caller attaches it, e.g. as content.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R

/** View binding of activity_affiliate_information: the frame that holds the affiliate fragment. */
class ActivityAffiliateInformationBinding private constructor(
    private val rootView: FrameLayout
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * With no parent, the root's own layout parameters take effect only once it is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAffiliateInformationBinding =
            ActivityAffiliateInformationBinding(
                inflater.inflate(R.layout.activity_affiliate_information, null, false) as FrameLayout
            )
    }
}
