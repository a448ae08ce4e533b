/*
 * Turns a tap into a navigation request on the dialog's view model, asking for the info screen of
 * the one attribute field captured at construction.
 */
package app.editor.upgrade

import android.view.View
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.DebounceClickListener

class AttributeInfoClickListener(
        val dialog: UpgradeableComponentDialog,
        val attribute: AttributeAdditionalField
) : DebounceClickListener(0) {

    override fun onDebouncedClick(v: View) {
        // viewModel is lateinit in the dialog, so a tap before onViewCreated has assigned it would
        // throw.
        dialog.viewModel.processNavigation(EditorAction.NavigationAction.NavigateToAttributeInfo(attribute))
    }

}
