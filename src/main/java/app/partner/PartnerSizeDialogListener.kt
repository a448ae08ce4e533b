/*
 * When the dialog's okay button is tapped, dismisses the dialog and sends a back press to the size
 * fragment's activity, if it is attached.
 */
package app.partner

import com.ixritra.android.page.partner.PartnerProductSizeFragment
import com.ixritra.android.shared.CustomDialogFragment

class PartnerSizeDialogListener(
    private val fragment: PartnerProductSizeFragment
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        fragment.activity?.onBackPressed()
    }
}
