/*
 * Carries the outcome of a request for several permissions: its status plus the list of permission
 * types still needed.
 */
package app.photopicker.action

import com.ixritra.android.util.PermissionsUtil

data class CheckMultiplePermissionRequestResult(
    val permissionStatus: PermissionsUtil.PermissionStatus,
    val permissionsNeeded: List<PermissionsUtil.PermissionType>
) : PhotoPickerAction()
