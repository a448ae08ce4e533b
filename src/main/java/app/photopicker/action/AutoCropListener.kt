/*
 * Reacts to the auto-crop choice dialog. Okay stores ALWAYS and goes straight to the album list.
 * The selection callback stores NEVER and replaces the dialog with a non-cancelable rejection
 * message; its single button is handled by DismissListener, which then opens the album list.
 */
package app.photopicker.action

import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.shared.CustomDialogFragment

class AutoCropListener(private val activity: PhotoPickerActivity) : CustomDialogFragment.OkayListener, CustomDialogFragment.SelectionListener {

    override fun onSelected(dialog: CustomDialogFragment) {
        activity.viewModel.processPhotoPickerViewAction(
            PhotoPickerAction.SetAutoCropOption(
                FaceDetectorRepository.AutoCropOptions.NEVER
            )
        )
        // The choice dialog is dismissed first, so the rejection message is shown only after it
        // closes.
        activity.dismissDialogIfShowing()
        activity.showAppDialog(
            null,
            activity.getString(R.string.photo_picker_dialog_message_auto_adjust_rejected),
            okayButtonText = activity.getString(R.string.general_okay),
            okayListener = DismissListener(activity),
            cancelable = false,
            cancelButtonVisible = false,
        )
    }

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.viewModel.processPhotoPickerViewAction(
            PhotoPickerAction.SetAutoCropOption(
                FaceDetectorRepository.AutoCropOptions.ALWAYS
            )
        )
        activity.dismissDialogIfShowing()
        activity.viewModel.processPhotoPickerViewAction(PhotoPickerAction.OpenAlbumList)
    }

}
