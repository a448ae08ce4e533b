package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Thumbnail dimensions are Double, so fractional sizes pass through; takenAt is Long.
 */
data class GenerateUploadPresignedUrlBodyMetadata(
    @c_2("taken_at") val takenAt: Long,
    @c_2("thumbnail_height") val thumbnailHeight: Double,
    @c_2("thumbnail_width") val thumbnailWidth: Double,
) {
    /** A bitmap's pixel size, as the live-album upload worker gives it. */
    constructor(takenAt: Long, thumbnailHeight: Int, thumbnailWidth: Int) :
        this(takenAt, thumbnailHeight.toDouble(), thumbnailWidth.toDouble())
}
