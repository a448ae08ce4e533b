/*
 * UI commands for dialogs, toasts and editor navigation; dialog variants carry the text and
 * Project they show.
 */
package app.main.observers

import android.content.Intent
import com.ixritra.android.data.model.Project

sealed class UiEvent {
    object DismissAllDialogs : UiEvent()
    object HideProgressDialog : UiEvent()
    data class ShowProgressDialog(val message: String) : UiEvent()
    /**
     * message defaults to null, so ShowGenericErrorDialog() needs no argument.
     */
    data class ShowGenericErrorDialog(val message: String? = null) : UiEvent()
    data class ShowDialog(val title: String, val message: String, val project: Project) : UiEvent()
    data class ShowEditProjectDialogWithUpsell(val title: String, val message: String, val project: Project) : UiEvent()
    data class ShowDialogToDeleteProject(val project: Project) : UiEvent()
    /**
     * Holds a prebuilt Intent, while NavigateToEditorBasedOnViewResult carries only the Project.
     */
    data class NavigateToEditor(val intent: Intent) : UiEvent()
    data class NavigateToEditorBasedOnViewResult(val project: Project) : UiEvent()
    object ShowInfoToast : UiEvent()
    object ShowErrorToast : UiEvent()
}
