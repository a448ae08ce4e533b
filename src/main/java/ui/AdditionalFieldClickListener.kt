/*
 * Forwards a debounced tap to the fragment's editor view model as a request to show info for the
 * given attribute field. The fragment's lateinit view model is read at click time, so it must be
 * set by then.
 */
package ui

import android.view.View
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.DebounceClickListener

class AdditionalFieldClickListener(
    private val fragment: FrameColorDialogFragment,
    private val attributeField: AttributeAdditionalField
) : DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        fragment.editorViewModel.processNavigation(
            EditorAction.NavigationAction.NavigateToAttributeInfo(attributeField)
        )
    }
}
