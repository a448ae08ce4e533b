package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * A single metadata object goes with the whole count, not one per item.
 */
data class GenerateUploadPresignedUrlBody(
    @c_2("count") val count: Int,
    @c_2("metadata") val generateUploadPresignedUrlBodyMetadata: GenerateUploadPresignedUrlBodyMetadata,
    @c_2("set") val set: String,
)
