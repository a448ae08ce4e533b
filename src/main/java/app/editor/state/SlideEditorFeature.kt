/*
 * Immutable editor settings whose flags default to false and numbers to zero, except title.
 */
package app.editor.state

import com.ixritra.android.R

data class SlideEditorFeature(
    val photoTray: Boolean = false,
    val addPhotos: Boolean = false,
    val removePhoto: Boolean = false,
    val title: Int = R.string.editor_title,
    val softInputMode: Int = 0,
    val showLayoutPicker: Boolean = false,
    val showPhotoActions: Boolean = false,
    val showTextActions: Boolean = false,
    val contentPadding: Int = 0,
    val isDesignService: Boolean = false
)
