/*
 * Asks for an image to be loaded from the phone, carrying the permission types that load needs.
 */
package app.photopicker.action

import com.ixritra.android.util.PermissionsUtil

data class LoadImageFromPhone(val permissionsNeeded: List<PermissionsUtil.PermissionType>) :
    PhotoPickerAction()
