package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Thumbnail dimensions are Double, so fractional sizes pass through; takenAt is Long.
 */
data class GenerateUploadPresignedUrlBodyMetadata(
    @SerializedName("taken_at") val takenAt: Long,
    @SerializedName("thumbnail_height") val thumbnailHeight: Double,
    @SerializedName("thumbnail_width") val thumbnailWidth: Double,
) {
    /** A bitmap's pixel size, as the live-album upload worker gives it. */
    constructor(takenAt: Long, thumbnailHeight: Int, thumbnailWidth: Int) :
        this(takenAt, thumbnailHeight.toDouble(), thumbnailWidth.toDouble())
}
