/*
 * Sends an ApplyTemplate project action for the tapped template to the book editor view model that
 * the given TemplateSelectionFragment exposes, reading it at tap time.
 */
package ui

import com.ixritra.android.data.model.Template
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.template.TemplateSelectionFragment

class TemplateSelectionListener(private val viewModel: TemplateSelectionFragment) :
    TemplateAdapter.OnTemplateSelectedListener {
    override fun onTemplateSelected(template: Template) {
        viewModel.bookEditorViewModel.processProjectAction(EditorAction.ProjectAction.ApplyTemplate(template))
    }
}
