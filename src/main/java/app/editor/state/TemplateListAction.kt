/*
 * Three template-list loading states: in progress, failed with a message, or succeeded.
 */
package app.editor.state

import com.ixritra.android.data.model.Template

sealed class TemplateListAction {
    object TemplateListLoading : TemplateListAction()
    data class TemplateListLoadingError(val errorMessage: String) : TemplateListAction()
    /**
     * Success may still carry a null list.
     */
    data class TemplateListLoadingSuccess(val templates: List<Template>?) : TemplateListAction()
}
