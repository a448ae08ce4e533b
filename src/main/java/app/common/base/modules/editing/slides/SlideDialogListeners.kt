package app.common.base.modules.editing.slides

import androidx.appcompat.app.AppCompatDialogFragment
import app.common.base.dialogs.callbacks.DialogClickListener
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorActivity

/** Closes the dialog, leaving the user in the editor. */
class DismissClickListener : DialogClickListener {
    override fun onConfirm(dialogFragment: AppCompatDialogFragment) = dialogFragment.dismiss()
}

/** Closes the dialog and goes on: the project is saved and proceeds (to its name, then the cart). */
class ProceedClickListener(private val activity: BaseSlideEditorActivity<*>) : DialogClickListener {
    override fun onConfirm(dialogFragment: AppCompatDialogFragment) {
        dialogFragment.dismiss()
        activity.saveProjectAndProceed()
    }
}
