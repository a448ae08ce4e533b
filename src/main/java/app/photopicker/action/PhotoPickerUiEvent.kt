/*
 * UI updates for the picker: showing the view mode selector and the selection count, choosing grid
 * or list layout, clearing, refreshing and scrolling to the top.
 */
package app.photopicker.action

import com.ixritra.android.R

sealed class PhotoPickerUiEvent {
    data class UpdatePhotoViewModeSelector(val photoViewMode: String) : PhotoPickerUiEvent()
    data class TogglePhotoViewModeSelector(val shouldShow: Boolean) : PhotoPickerUiEvent()
    data class TogglePhotoSelectionCount(val shouldShow: Boolean) : PhotoPickerUiEvent()
    /**
     * Only the selection-count string has a default resource, so callers must always supply the
     * photos-count resource and its number.
     */
    data class UpdateSelectionTextView(
        val photoSelectionStringRes: Int = R.string.photo_picker_photos_selected_count,
        val selectedPhotoCount: Int,
        val photosCountStringRes: Int,
        val photoCountOrMinimumPhoto: Int
    ) : PhotoPickerUiEvent()

    object ShowGrid : PhotoPickerUiEvent()
    object ShowList : PhotoPickerUiEvent()
    object Clear : PhotoPickerUiEvent()
    object Refresh: PhotoPickerUiEvent()
    object ScrollToTop: PhotoPickerUiEvent()
}
