package app.main.core.module.editor.bookeditor.simplebook

import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookBookEditorActivity
import com.ixritra.android.shared.CustomDialogFragment

/** Yes to the upsell at [upsellIndex] of those offered: the book is made again as that product. */
class UpsellPositiveAction(
    private val activity: SimpleBookBookEditorActivity,
    private val upsellIndex: Int
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        val viewModel = SimpleBookBookEditorActivity.getViewModelOf(activity)
        viewModel.projectEditingRepository.getUpsells().getOrNull(upsellIndex)?.let {
            activity.showProgressDialog(message = activity.getString(com.ixritra.android.R.string.dialog_message_processing_project))
            viewModel.confirmUpsellProject(it)
        }
    }
}

/** No to the upsell at [upsellIndex]: the next one offered is shown, or the book goes on to the cart as it is. */
class UpsellNegativeAction(
    private val activity: SimpleBookBookEditorActivity,
    private val upsellIndex: Int
) : CustomDialogFragment.CancelListener {

    override fun onCancelClicked(dialog: CustomDialogFragment) {
        val upsells = SimpleBookBookEditorActivity.getViewModelOf(activity).projectEditingRepository.getUpsells()
        val next = upsells.getOrNull(upsellIndex + 1)
        if (next != null) SimpleBookBookEditorActivity.showUpsellDialog(activity, next, upsellIndex + 1)
        else SimpleBookBookEditorActivity.continueEditing(activity)
    }
}
