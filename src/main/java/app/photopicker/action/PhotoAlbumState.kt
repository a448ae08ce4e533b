/*
 * Album view states: open, close, reload, photos grouped under string keys for a named album, or a
 * per-key checked map with a flag.
 */
package app.photopicker.action

import com.ixritra.android.data.model.PhonePhoto

sealed class PhotoAlbumState {
    object Open : PhotoAlbumState()
    object Close : PhotoAlbumState()
    object Reload : PhotoAlbumState()
    data class UpdatePhotoList(val albumPhotos: Map<String, List<PhonePhoto>>, val albumName: String) : PhotoAlbumState()
    data class UpdateAlbumDateChecked(val key: String, val dateChecked: Map<String, Boolean>, val isChecked: Boolean) : PhotoAlbumState()
}
