package observers

import android.view.View
import androidx.lifecycle.Observer
import app.photopicker.action.PhotoPickerUiEvent
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import kotlin.jvm.internal.Ref

/** The photo picker's selection-button events, for a PhotoPickerActivity and its selected-count holder (CallbackObserver type 5). */
class PhotoSelectionButtonObserver(val target: Any, val payload: Any) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        val activity = target as PhotoPickerActivity
        val currentSelectedPhotoCount = payload as Ref.IntRef
        val photoPickerUiEvent = data as PhotoPickerUiEvent?

        if (photoPickerUiEvent == PhotoPickerUiEvent.Clear) {
            // Clear resets the button. It stays visible only when the preference is set,
            // which defaults to false, and it is disabled until photos are chosen again.
            activity.binding.continueWithPhotoCountButton.text =
                activity.getString(R.string.text_continue)

            activity.binding.continueWithPhotoCountButton.visibility =
                if (activity.viewModel.settingsRepository().preferences.sharedPreferences.getBoolean("key_photo_picker_continue_button_always_visible", false)) View.VISIBLE else View.GONE
            activity.binding.continueWithPhotoCountButton.isEnabled = false

            activity.binding.textMinToMaxPhotos.visibility = View.VISIBLE
            activity.binding.textMinToMaxPhotos.text = activity.getString(
                R.string.photo_picker_min_to_max_photos,
                activity.viewModel.minPhotoCount,
                activity.viewModel.maxPhotoCount
            )
            activity.invalidateOptionsMenu()
        } else if (photoPickerUiEvent == PhotoPickerUiEvent.Refresh) {
            activity.invalidateOptionsMenu()

            activity.binding.textMinToMaxPhotos.visibility = View.GONE
            activity.binding.continueWithPhotoCountButton.isEnabled = true
            activity.binding.continueWithPhotoCountButton.visibility = View.VISIBLE
            activity.binding.continueWithPhotoCountButton.text =
                activity.getString(
                    R.string.photo_picker_continue_with_number_photos,
                    currentSelectedPhotoCount.element
                )
        } else if (photoPickerUiEvent is PhotoPickerUiEvent.TogglePhotoViewModeSelector) {
            val photoViewModeSelectorEvent = photoPickerUiEvent
            activity.binding.photoViewModeSelectorLayout.setVisible(
                photoViewModeSelectorEvent.shouldShow
            )
        } else if (photoPickerUiEvent is PhotoPickerUiEvent.UpdatePhotoViewModeSelector) {
            // Any mode other than "full_photo_view" selects the grid button.
            if (photoPickerUiEvent.photoViewMode == "full_photo_view") {
                activity.binding.fullPhotoViewModeButton.isSelected = true
                activity.binding.gridPhotoViewModeButton.isSelected = false
            } else {
                activity.binding.fullPhotoViewModeButton.isSelected = false
                activity.binding.gridPhotoViewModeButton.isSelected = true
            }
        } else if (photoPickerUiEvent is PhotoPickerUiEvent.UpdateSelectionTextView) {
            // Only counts of 1 or more update the shared IntRef. A count of 0 resets the
            // title but leaves the last stored count, and negative counts change nothing.
            // For example, 3 selected with a maximum of 50 gives the selection text for 3,
            // then '/', then the text for 50.
            if (photoPickerUiEvent.selectedPhotoCount >= 1) {
                val photoSelectionText =
                    (activity.getString(
                        photoPickerUiEvent.photoSelectionStringRes,
                        photoPickerUiEvent.selectedPhotoCount
                    )
                            + '/'
                            + activity.getString(
                        R.string.photo_picker_number_of_photos_selected,
                        activity.viewModel.maxPhotoCount
                    ))

                activity.setActionBarTitle(photoSelectionText)
                currentSelectedPhotoCount.element =
                    photoPickerUiEvent.selectedPhotoCount
            } else if (photoPickerUiEvent.selectedPhotoCount == 0) {
                activity.setActionBarTitle(activity.getString(R.string.photo_picker_title))
            }
        }
    }
}
