/*
 * Wraps Android runtime permissions around a PermissionType enum that maps each feature to the
 * manifest permissions needed on the running SDK level and to its own request code. Callers pass a
 * Fragment or an Activity typed as View.OnCreateContextMenuListener, and each method branches on
 * which one it is. A listener that is neither makes the request methods do nothing and the checks
 * report granted. Requests go through requestPermission or requestPermissions2,
 * checkPermissionStatus classifies the results handed back, and isPermissionGranted and
 * filterUngrantedPermissions check the current state beforehand.
 */
package com.ixritra.android.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionsUtil {

    enum class PermissionType() {
        LOCATION,
        CAMERA,
        WRITE_EXTERNAL_STORAGE,
        READ_EXTERNAL_STORAGE,
        READ_CONTACT,
        ACCESS_MEDIA_LOCATION,
        POST_NOTIFICATIONS;

        /**
         * An empty array means nothing has to be granted on this SDK level: WRITE_EXTERNAL_STORAGE
         * from Q on, ACCESS_MEDIA_LOCATION before Q and POST_NOTIFICATIONS before TIRAMISU.
         * READ_EXTERNAL_STORAGE switches to READ_MEDIA_IMAGES from TIRAMISU on.
         */
        val manifestString: Array<String>
            get() = when (this) {
                CAMERA -> arrayOf(Manifest.permission.CAMERA)
                WRITE_EXTERNAL_STORAGE -> {
                     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) else arrayOf()
                }
                READ_EXTERNAL_STORAGE -> {
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                READ_CONTACT -> arrayOf(Manifest.permission.READ_CONTACTS)
                ACCESS_MEDIA_LOCATION -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION) else arrayOf()
                }
                LOCATION -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                POST_NOTIFICATIONS -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()

                }
            }

        /**
         * Codes 100 to 106, one per type, used by requestPermission so the result callback can
         * tell requests apart; requestPermissions2 uses 200 instead.
         */
        val requestCode: Int
            get() = when (this) {
                LOCATION -> 100
                CAMERA -> 101
                WRITE_EXTERNAL_STORAGE -> 102
                READ_EXTERNAL_STORAGE -> 103
                READ_CONTACT -> 104
                ACCESS_MEDIA_LOCATION -> 105
                POST_NOTIFICATIONS -> 106

            }
    }

    enum class PermissionStatus {
        ALLOW,
        DENY,
        NEVER_ASK_AGAIN
    }

    /**
     * Returns ALLOW when every result is granted or the arrays are empty. On a denial the first
     * denied permission is asked about a rationale. For example, [CAMERA, LOCATION] with LOCATION
     * denied is decided by LOCATION. No rationale after a denial means NEVER_ASK_AGAIN.
     */
    fun checkPermissionStatus(
        permissions: Array<out String>,
        grantResults: IntArray,
        fragmentOrActivity: View.OnCreateContextMenuListener
    ): PermissionStatus {

        // filterIndexed keeps only the result at the same index, and only when it is not granted,
        // so the list holds zero or one element. A denial with a listener that is neither Fragment
        // nor Activity falls through and can end as ALLOW.
        permissions.forEachIndexed { index, permission ->
            grantResults.filterIndexed { i, result -> i == index && result != PackageManager.PERMISSION_GRANTED }.run {

                if (isNotEmpty()) {
                    if (fragmentOrActivity is Fragment) {
                        return if (fragmentOrActivity.shouldShowRequestPermissionRationale(permission)) {
                            PermissionStatus.DENY
                        } else {
                            PermissionStatus.NEVER_ASK_AGAIN
                        }
                    } else if (fragmentOrActivity is Activity) {
                        return if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentOrActivity, permission)) {
                            PermissionStatus.DENY
                        } else {
                            PermissionStatus.NEVER_ASK_AGAIN
                        }
                    }
                }

            }
        }

        return PermissionStatus.ALLOW
    }

    /**
     * Keeps input order and duplicates; an empty input yields an empty list.
     */
    fun filterUngrantedPermissions(fragmentOrActivity: View.OnCreateContextMenuListener, permissions: ArrayList<PermissionType>): ArrayList<PermissionType> {
        val ungranted = ArrayList<PermissionType>()

        for (permission in permissions) {
            if (!isPermissionGranted(fragmentOrActivity, permission)) {
                ungranted.add(permission)
            }
        }

        return ungranted
    }

    /**
     * Every manifest string of the type must be granted. A type with an empty array, a Fragment
     * without a context, or a listener of another type yields true.
     */
    fun isPermissionGranted(fragmentOrActivity: View.OnCreateContextMenuListener, type: PermissionType): Boolean {
        type.manifestString.forEach {
            if (fragmentOrActivity is Fragment) {
                fragmentOrActivity.context?.let { ctx ->
                    if (ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            } else if (fragmentOrActivity is Activity) {
                if (ContextCompat.checkSelfPermission(fragmentOrActivity, it) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Puts the first manifest string of each type into one request under code 200, so the callback
     * receives all results together.
     */
    fun requestPermissions2(listener: View.OnCreateContextMenuListener?, types: List<PermissionType>) {

        val requests = types.map {
            it.manifestString[0]
        }

        val permissions = requests.toTypedArray()

        when (listener) {
            is Fragment -> {
                listener.requestPermissions(
                    permissions,
                    200
                )
            }
            is Activity -> {
                ActivityCompat.requestPermissions(
                    listener,
                    permissions,
                    200
                )
            }
        }
    }

    /**
     * Requests every manifest string of the type under its own request code, so the result can be
     * matched back to the type.
     */
    fun requestPermission(fragmentOrActivity: View.OnCreateContextMenuListener, type: PermissionType) {
        if (fragmentOrActivity is Fragment) {
            fragmentOrActivity.requestPermissions(
                type.manifestString,
                type.requestCode
            )
        } else if (fragmentOrActivity is Activity) {
            ActivityCompat.requestPermissions(
                fragmentOrActivity,
                type.manifestString,
                type.requestCode
            )
        }
    }
}
