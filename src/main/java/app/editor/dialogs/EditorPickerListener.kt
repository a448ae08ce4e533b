/*
 * Turns picker dialog callbacks into editor view-model calls: a pick sets the month label and
 * reports the month, selection requests fonts then dismisses, and okay asks for the project list
 * without dismissing.
 */
package app.editor.dialogs

import android.widget.TextView
import app.ui2.PickerDialogFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

internal class EditorPickerListener(
    private val activity: EditorActivity
) : CustomDialogFragment.SelectionListener, CustomDialogFragment.OkayListener, PickerDialogFragment.OnItemSelectedListener {

    @Override
    override fun onItemSelected(item: PickerItem) {
        // Precondition: the picker must supply CalendarMonth items, or this cast throws
        // ClassCastException.
        val month = item as CalendarMonth
        // If variantThree has no such TextView the label stays unchanged, but the month is still
        // reported below.
        activity.binding.variantThree.findViewById<TextView>(R.id.pickerMonthTextView)?.text = month.name
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.CalendarMonthSelected(month))
    }

    @Override
    override fun onSelected(dialog: CustomDialogFragment) {
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.GetFonts)
        dialog.dismiss()
    }

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.editorViewModel.processNavigation(EditorAction.NavigationAction.NavigateToProjectList)
    }
}
