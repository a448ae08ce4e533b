@file:JvmName("PhonePhotoKt")

package com.ixritra.android.data.model

import android.net.Uri
import unnamed.GeneralUtils

/**
 * This runs the check at most once, since null means unchecked. The original path wins over
 * absolutePath, and with no path at all the image counts as unsupported.
 */
fun PhonePhoto.checkForPhotoSupport() {
    if (isImageSupported == null) {
        val pathToOriginal = originalAbsolutePath ?: absolutePath
        isImageSupported = if (pathToOriginal != null) GeneralUtils.isBitmapSupportedInTheSystem(pathToOriginal) else false
    }
}

val String.toUri: Uri?
    get() = try {
        Uri.parse(this)
    } catch (e: Exception) {
        null
    }

/**
 * A null absolutePath counts as corrupted, and originalAbsolutePath is not consulted.
 */
fun Photo.isPhotoCorrupted(): Boolean {
    return !(this.absolutePath?.let {
        GeneralUtils.isBitmapSupportedInTheSystem(it)
    } ?: false)
}
