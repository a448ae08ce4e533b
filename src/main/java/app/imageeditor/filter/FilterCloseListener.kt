/*
 * When the dialog's OK button is pressed, sends CancelClick to the view model and only then
 * finishes the filter activity.
 */
package app.imageeditor.filter

import com.ixritra.android.page.imageeditor.FilterActivity
import com.ixritra.android.shared.CustomDialogFragment

class FilterCloseListener(
        private val activity: FilterActivity
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        with(activity) {
            viewModel.dispatch(FilterViewModel.FilterUserAction.CancelClick)
            finish()
        }
    }
}
