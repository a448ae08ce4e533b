/*
 * Gson fills this from an upload-URL response, mapping ixritra_image_uuid and the presigned_url
 * object into typed fields.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class GenerateUploadPresignedUrlResponseData(
        @SerializedName(value = "ixritra_image_uuid")
        val ixritraImageUuid: String,
        @SerializedName(value = "presigned_url")
        val presignedUrl: PresignedUrls
)
