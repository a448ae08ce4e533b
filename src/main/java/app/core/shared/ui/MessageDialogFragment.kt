package app.core.shared.ui

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * The editors' message dialog: a title, a message and up to two buttons, each handing this
 * dialog to its listener (which dismisses it). A button with no listener just dismisses it.
 */
class MessageDialogFragment : AppCompatDialogFragment() {

    interface OnButtonDialogClickListener {
        fun onButtonDialogClick(dialogFragment: AppCompatDialogFragment)
    }

    interface OnNegativeButtonDialogClickListener {
        fun onNegativeButtonDialogClick(dialogFragment: AppCompatDialogFragment)
    }

    var title: String? = null
    var message: String? = null
    var isHtml = false
    var positiveButtonText: String? = null
    var positiveButtonListener: OnButtonDialogClickListener? = null
    var negativeButtonText: String? = null
    var negativeButtonListener: OnNegativeButtonDialogClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.setMessage(if (isHtml) Html.fromHtml(message.orEmpty(), Html.FROM_HTML_MODE_LEGACY) else message)
        builder.setPositiveButton(positiveButtonText ?: getString(android.R.string.ok), null)
        negativeButtonText?.let { builder.setNegativeButton(it, null) }
        val dialog = builder.create()
        // The buttons' own listeners are set once shown, so a listener decides when to dismiss.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                positiveButtonListener?.onButtonDialogClick(this) ?: dismiss()
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                negativeButtonListener?.onNegativeButtonDialogClick(this) ?: dismiss()
            }
        }
        return dialog
    }

    companion object {
        const val TAG = "MessageDialogFragment"
    }
}
