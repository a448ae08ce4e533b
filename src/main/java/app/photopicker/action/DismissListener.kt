/*
 * Okay handler for a plain message dialog: it closes whatever dialog the activity is showing, then
 * asks for the album list.
 */
package app.photopicker.action

import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.shared.CustomDialogFragment

class DismissListener(private val activity: PhotoPickerActivity)  : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.dismissDialogIfShowing()
        activity.viewModel.processPhotoPickerViewAction(PhotoPickerAction.OpenAlbumList)
    }

}
