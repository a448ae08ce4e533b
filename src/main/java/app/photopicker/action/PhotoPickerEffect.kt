/*
 * One-shot effects for the picker screen: loading and progress indicators, reload and refresh,
 * clearing the selection, finishing, and dialogs. Data cases carry the count or message each
 * needs.
 */
package app.photopicker.action

sealed class PhotoPickerEffect {
    object ShowLoading : PhotoPickerEffect()
    object HideLoading : PhotoPickerEffect()
    object Reload : PhotoPickerEffect()
    object Refresh : PhotoPickerEffect()
    object ClearSelection : PhotoPickerEffect()

    object Finish : PhotoPickerEffect()
    data class CloseActivityWithOkResult(val photoSize: Int) : PhotoPickerEffect()
    data class ShowErrorDialog(val errorMessage: String?) : PhotoPickerEffect()
    data class ShowProgressDialog(val message: String) : PhotoPickerEffect()
    data class ShowMaxSelectionReachedDialog(val selectedPhotoCount: Int) : PhotoPickerEffect()
}
