package app.dialog

import com.ixritra.android.shared.CustomDialogFragment

/**
 * The OK button of an information dialog: it only closes the dialog.
 */
class DialogPositiveAction : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
    }
}
