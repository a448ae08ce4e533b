package webview

import android.app.Activity
import android.content.DialogInterface

/**
 * The cancel button of a web page's pop-up window: closes the dialog that shows the window.
 */
class CancelClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!activity.isFinishing) dialog.dismiss()
    }
}
