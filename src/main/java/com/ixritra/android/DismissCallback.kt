/*
 * Selection listener that dismisses the dialog, then runs the optional action if one was given.
 */
package com.ixritra.android

import com.ixritra.android.shared.CustomDialogFragment

class DismissCallback(private val action: (() -> Unit)?) : CustomDialogFragment.SelectionListener {
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()

        action?.invoke()
    }
}
