package app.main.core.module.editor.bookeditor.simplebook

import androidx.lifecycle.Observer
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookBookEditorActivity
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookViewModel.ViewState

/**
 * The simple book editor's answer to its view model's states on the way to the cart: the upsell
 * offer, or on with the save when there is none or the upsell project is made; errors are shown.
 */
class SimpleBookStateObserver(private val activity: SimpleBookBookEditorActivity) : Observer<ViewState> {

    override fun onChanged(value: ViewState) {
        val viewModel = SimpleBookBookEditorActivity.getViewModelOf(activity)
        when (value) {
            is ViewState.ShowUpsellDialog -> {
                viewModel.saveResult = value
                activity.dismissAppDialog()
                value.upsell?.let { SimpleBookBookEditorActivity.showUpsellDialog(activity, it, value.upsellIndex) }
            }
            ViewState.NoUpsellState -> {
                viewModel.saveResult = value
                activity.dismissAppDialog()
                SimpleBookBookEditorActivity.continueEditing(activity)
            }
            ViewState.ProjectCreatedState -> {
                SimpleBookBookEditorActivity.setNewProjectFlag(activity, true)
                SimpleBookBookEditorActivity.continueEditing(activity)
            }
            is ViewState.ShowErrorState -> showError(value.errorMessage)
            is ViewState.CreateUpsellProjectFailed -> showError(value.errorMessage)
            ViewState.IdleState -> {}
        }
    }

    private fun showError(message: String?) {
        activity.dismissAppDialog()
        SimpleBookBookEditorActivity.hideProgress(activity)
        activity.showErrorDialog(message)
    }
}
