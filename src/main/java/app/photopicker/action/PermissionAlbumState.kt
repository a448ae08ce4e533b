/*
 * Permission and album-loading states: denied, granted, a loaded list of phone albums, or a
 * request naming the permission types still needed.
 */
package app.photopicker.action

import com.ixritra.android.data.model.PhonePhotoAlbum
import com.ixritra.android.util.PermissionsUtil

sealed class PermissionAlbumState {
    object Denied : PermissionAlbumState()
    object Granted : PermissionAlbumState()
    data class LoadAlbumList(val albumList: ArrayList<PhonePhotoAlbum>) : PermissionAlbumState()
    data class RequestMultiplePermissions(val permissionsNeeded: List<PermissionsUtil.PermissionType>) :
        PermissionAlbumState()
}
