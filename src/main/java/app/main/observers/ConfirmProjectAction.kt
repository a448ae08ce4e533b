/*
 * Dialog OK handler that dismisses the dialog, then passes the project, source tag and source name
 * to the main view model's confirmRemoveCartItem.
 */
package app.main.observers

import com.ixritra.android.data.model.Project
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment

class ConfirmProjectAction(
    private val activity: MainActivity,
    private val sourceTag: String,
    private val sourceName: String,
    private val project: Project
): CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.mainViewModel.confirmRemoveCartItem(project, sourceTag, sourceName)
    }
}
