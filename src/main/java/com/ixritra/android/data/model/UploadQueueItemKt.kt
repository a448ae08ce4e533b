/*
 * Fills an upload item's metadata from the file at path. It recomputes the file's MD5 and stores
 * it on the photo, then builds the metadata from the file name and length, the photo's MIME type,
 * the given width and height, and the item's projectId.
 */
@file:JvmName("UploadQueueItemKt")

package com.ixritra.android.data.model

import com.ixritra.android.util.FileUtil
import java.io.File
import logging.Logger

fun UploadQueueItem.setPhotoMetaData(path: String, imageDimension: Pair<Int, Int>, photo: Photo){

    val file = File(path)
    val data = PrintBoxPhotoExtraData(imageDimension.first, imageDimension.second)

    val newChecksum = with(FileUtil) { file.computeMd5() }
    // A mismatch is only logged, and the new checksum still replaces the old one, so the metadata
    // always carries the file's current hash.
    if (!photo.checksum.equals(newChecksum, false)) {
        Logger.log("Checksum mismatch. Was ${photo.checksum}, new is $newChecksum")
    }
    photo.checksum = newChecksum
    // The fifth constructor argument keeps its default value
    photoMetaData = CreatePrintBoxPhotoMetaData(
            file.name,
            photo.checksum,
            file.length(),
            photo.mimeType,
            extraData = data,
            projectId = projectId
    )

}
