/*
 * On the dialog's OK, dispatches NavigateToCamera through the picker fragment's view model and
 * then dismisses the dialog.
 */
package app.socialauth

import app.photopicker.action.PhotoPickerAction
import com.ixritra.android.shared.CustomDialogFragment

class PhotoPickerDismissListener(private val fragment: GooglePhotosPickerFragment) : CustomDialogFragment.OkayListener{
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        fragment.photoPickerViewModel.processPhotoPickerViewAction(PhotoPickerAction.NavigationAction.NavigateToCamera.instance)
        dialog!!.dismiss()
    }
}
