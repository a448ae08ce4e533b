@file:JvmName("FileDataKt")

package com.ixritra.android.data.model

/**
 * Mutates and returns this same instance, not a copy. A null fileId clears id.
 */
internal fun FileData.prepareForPrintboxUpload(fileId: String?): FileData {
    return this.also {
        it.id = fileId
        it.repository = FileData.RepositoryType.USER_MEDIA.type
    }
}

/** The same, called with the file data first as the calendar editors do. */
@JvmName("prepareForPrintboxUploadOf")
internal fun prepareForPrintboxUpload(fileData: FileData, fileId: String?): FileData = fileData.prepareForPrintboxUpload(fileId)
