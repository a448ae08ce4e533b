/*
 * Picker action carrying an album name that may be null.
 */
package app.photopicker.action

data class NavigateToPhonePhotoPickerFragment(val albumName: String?) : PhotoPickerAction()
