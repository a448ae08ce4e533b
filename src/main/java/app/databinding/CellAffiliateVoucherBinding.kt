/*
 * Binds the affiliate voucher cell, a LinearLayout with a title, a description and a status
 * button. The companion inflate is the only way to build it: it inflates detached, optionally
 * attaches, and passes the three children found by id to the private constructor.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R

/** View binding of cell_affiliate_voucher: a voucher's title and description and its status button. */
class CellAffiliateVoucherBinding private constructor(
    private val rootView: LinearLayout,
    val voucherTitleTextView: TextView,
    val voucherDescriptionTextView: TextView,
    val voucherStatusButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CellAffiliateVoucherBinding {
            val root = inflater.inflate(R.layout.cell_affiliate_voucher, parent, false) as LinearLayout
            // With a null parent the safe call skips attaching, so a true flag then has no effect.
            if (attachToParent) parent?.addView(root)
            return CellAffiliateVoucherBinding(
                root,
                root.findViewById(R.id.voucherTitleTextView),
                root.findViewById(R.id.voucherDescriptionTextView),
                root.findViewById(R.id.voucherStatusButton)
            )
        }
    }
}
