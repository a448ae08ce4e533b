/*
 * Navigation targets: a named phone album's picker fragment, or an editor Intent.
 */
package app.photopicker.action

import android.content.Intent

sealed class NavigationEvent {
    data class NavigateToPhonePhotoPickerFragment(val photoAlbumName: String) : NavigationEvent()
    data class NavigateToEditor(val editorIntent: Intent) : NavigationEvent()
}
