@file:JvmName("PhonePhotoKt")

package com.ixritra.android.data.model

import android.net.Uri
import app.image.ImageDimensionReader

/**
 * This runs the check at most once, since null means unchecked. The original path wins over
 * absolutePath, and with no path at all the image counts as unsupported.
 */
fun PhonePhoto.checkForPhotoSupport() {
    if (isImageSupported == null) {
        val pathToOriginal = originalAbsolutePath ?: absolutePath
        isImageSupported = if (pathToOriginal != null) isDecodable(pathToOriginal) else false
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
        isDecodable(it)
    } ?: false)
}

/** Whether the system can read the image file at [path]: its header gives a width and a height. */
private fun isDecodable(path: String): Boolean =
    ImageDimensionReader.readDimensions(path).let { it.first > 0 && it.second > 0 }
