/*
 * Request body asking for presigned upload URLs: a count, a set name and shared thumbnail
 * metadata.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class GenerateUploadPresignedUrlBody(
    @SerializedName("count") val count: Int,
    @SerializedName("metadata") val generateUploadPresignedUrlBodyMetadata: GenerateUploadPresignedUrlBodyMetadata,
    @SerializedName("set") val set: String,
)
