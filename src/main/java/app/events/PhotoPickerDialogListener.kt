/*
 * Dialog OK handler that switches the photo picker to single mode through the given fragment's
 * view model, then dismisses the dialog.
 */
package app.events

import app.photopicker.action.PhotoPickerAction
import com.ixritra.android.shared.CustomDialogFragment

class PhotoPickerDialogListener(val fragment: InstagramPhotoPickerFragment) :
        CustomDialogFragment.OkayListener {
    override fun onOkayClicked(customDialogFragment: CustomDialogFragment) {
        fragment.photoPickerViewModel.processPhotoPickerViewAction(
                PhotoPickerAction.ViewModeAction.SwitchToSingle
        )
        customDialogFragment.dismiss()
    }
}
