/*
 * When a bottom sheet dialog is shown, this listener makes its sheet wrap its content on a
 * transparent background and opens it fully expanded, skipping the collapsed state.
 */
package app.bookoption

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixritra.android.R

class BottomSheetExpandListener : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The cast throws if the listener is attached to any other dialog type.
        val d = di as BottomSheetDialog
        val bottomSheetInternal = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // The !! throws if the dialog has no view with this ID.
        bottomSheetInternal!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
        val behavior = BottomSheetBehavior.from(bottomSheetInternal)
        behavior.skipCollapsed = true


        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
