/*
 * Handles the auto-crop dialog's two buttons. Cancel stores ASK_EVERY_TIME and opens the album
 * list. Okay puts the selected-photos key on the activity's intent and closes the activity.
 */
package app.photopicker.action

import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.shared.CustomDialogFragment

class AutoCropDialogListener(private val activity: PhotoPickerActivity) : CustomDialogFragment.CancelListener, CustomDialogFragment.OkayListener {

    override fun onCancelClicked(dialog: CustomDialogFragment) {
        activity.viewModel.processPhotoPickerViewAction(
            PhotoPickerAction.SetAutoCropOption(
                FaceDetectorRepository.AutoCropOptions.ASK_EVERY_TIME
            )
        )
        // This flag is cleared only on cancel; the okay path leaves it as it is.
        activity.viewModel.userRepository.sharedPreferenceManager.autoCropPending = false
        activity.dismissDialogIfShowing()
        activity.viewModel.processPhotoPickerViewAction(PhotoPickerAction.OpenAlbumList)
    }

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        val returnIntent = activity.intent
        // The extra is set before CloseActivity(true) is dispatched, so the key is already on the
        // intent when closing starts.
        returnIntent.putExtra("selectedPhotosReferenceKey", activity.viewModel.getSelectedPhotosKey())
        activity.viewModel.processPhotoPickerViewAction(PhotoPickerAction.CloseActivity(true))
        dialog.dismiss()
    }

}
