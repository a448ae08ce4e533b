/*
 * Turns each dialog state from the filter view model's effects flow into a dialog call on the
 * hosting activity. A dismiss state hides any showing dialog, while an error state shows its
 * message and passes on whether the activity should close. A progress state shows its message with
 * null as the second argument. A cancel state opens the exit prompt, whose discard button gets a
 * FilterCloseListener bound to the activity.
 */
package com.ixritra.android.page.imageeditor

import app.imageeditor.filter.FilterCloseListener
import app.imageeditor.filter.FilterViewModel
import com.ixritra.android.R
import kotlinx.coroutines.flow.FlowCollector

class FilterEventCollector(private val activity: FilterActivity) :
    FlowCollector<FilterViewModel.FilterDialogState> {

    override suspend fun emit(value: FilterViewModel.FilterDialogState) {
        when (value) {
            FilterViewModel.FilterDialogState.DismissDialog -> {
                activity.dismissDialogIfShowing()
            }
            is FilterViewModel.FilterDialogState.ShowErrorDialog -> {
                activity.showGeneralError(value.errorMessage, value.shouldDismissActivity)
            }
            is FilterViewModel.FilterDialogState.ShowProgressDialog -> {
                activity.showProgressDialog(
                    value.message,
                    null
                )
            }
            FilterViewModel.FilterDialogState.CancelDialog -> {
                // Only the discard button gets a listener, and the cancel button is given just its
                // text.
                activity.showAppDialog(
                    title = activity.getString(R.string.editor_picsart_filter_exit_prompt_dialog_title),
                    message = activity.getString(R.string.editor_picsart_filter_exit_prompt_dialog_message),
                    okayButtonText = activity.getString(R.string.editor_picsart_filter_exit_prompt_dialog_discard_button),
                    okayListener = FilterCloseListener(activity),
                    cancelButtonText = activity.getString(R.string.general_cancel)
                )
                return
            }
        }

    }

}
