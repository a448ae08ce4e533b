package observers

import android.view.View
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import kotlin.jvm.internal.Ref

/**
 * The photo picker's button to go on, for a PhotoPickerActivity and its selected-count holder
 * (CallbackObserver type 5): the view model posts true while photos are selected, false when none are.
 */
class PhotoSelectionButtonObserver(val target: Any, val payload: Any) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        val activity = target as PhotoPickerActivity
        val currentSelectedPhotoCount = payload as Ref.IntRef
        val viewModel = activity.viewModel
        val button = activity.binding.continueWithPhotoCountButton

        if (data == true) {
            // Refresh: the button shows the count, and the title the count against the maximum;
            // for example, 3 selected with a maximum of 50 gives the count text for 3, '/', then 50.
            currentSelectedPhotoCount.element = viewModel.selectedPhotos.size
            activity.invalidateOptionsMenu()
            button.isEnabled = true
            button.visibility = View.VISIBLE
            button.text = activity.getString(
                R.string.photo_picker_continue_with_number_photos,
                currentSelectedPhotoCount.element
            )
            // With no limit (the maximum reads Int.MAX_VALUE) only the count shows.
            val maxPhotoCount = viewModel.getMaxPhotoCount()
            val photoSelectionText = activity.getString(
                R.string.photo_picker_photos_selected_count,
                currentSelectedPhotoCount.element
            ) + if (maxPhotoCount == Int.MAX_VALUE) "" else '/' + activity.getString(
                R.string.photo_picker_number_of_photos_selected,
                maxPhotoCount
            )
            activity.setActionBarTitle(photoSelectionText)
        } else {
            // Clear resets the button. It stays visible only when the preference is set,
            // which defaults to false, and it is disabled until photos are chosen again.
            // The last stored count is left as it was.
            button.text = activity.getString(R.string.text_continue)
            button.visibility =
                if (viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_photo_picker_continue_button_always_visible", false)) View.VISIBLE else View.GONE
            button.isEnabled = false
            activity.setActionBarTitle(activity.getString(R.string.photo_picker_title))
            activity.invalidateOptionsMenu()
        }
    }
}
