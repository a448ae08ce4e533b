/*
 * Photo upload failure kinds, each pairing a lowercase key with a readable message fragment.
 */
package com.ixritra.android.util

enum class UploadPrintBoxPhotoError(val key: String, val messagePart: String) {

    CREATING_PHOTO_ERROR("creating_photo_error", "Error creating photo"),
    UPLOAD_PHOTO_ERROR("upload_photo_error", "Error uploading photo"),
    VERIFY_PHOTO_ERROR("verify_photo_error", "Error verifying photo"),
    MISSING_FILE_ERROR("missing_file_error", "No such file or directory");
}
