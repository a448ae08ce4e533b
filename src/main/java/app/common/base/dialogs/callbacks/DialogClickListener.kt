package app.common.base.dialogs.callbacks

import androidx.appcompat.app.AppCompatDialogFragment

/** A button of the slide editors' dialogs. */
interface DialogClickListener {
    fun onConfirm(dialogFragment: AppCompatDialogFragment)
}
