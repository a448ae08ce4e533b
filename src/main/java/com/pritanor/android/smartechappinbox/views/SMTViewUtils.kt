/*
 * Shows and hides a blocking progress dialog; the dialog that showProgress returns is the one
 * dismissProgress takes.
 */
package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

object SMTViewUtils {
    /**
     * Shows a dialog with a spinner and the message, which the user can't dismiss.
     */
    fun showProgress(context: Context, message: String): AlertDialog {
        // 16 dp in pixels, e.g. 32 at a density of 2.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                setPadding(padding, 0, 0, 0)
            })
        }
        // show() builds and displays the dialog at once; it can't be cancelled, so the caller
        // keeps it to pass to dismissProgress.
        return AlertDialog.Builder(context).setView(content).setCancelable(false).show()
    }

    fun dismissProgress(dialog: AlertDialog?) {
        // A null or already closed dialog is ignored.
        if (dialog?.isShowing == true) dialog.dismiss()
    }
}
