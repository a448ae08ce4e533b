/*
 * Holds a reply that Gson reads from JSON: a filemap id, the upload URL and method, and the
 * headers the upload must carry. The nested UploadHeader keeps those headers under their exact
 * HTTP names. Its returnDictionary method turns them into a plain map for a request.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class CreatePrintBoxPhotoResponse(var filemapId: String? = null,
                                       var uploadUrl: String? = null,
                                       var uploadMethod: String? = null,
                                       @SerializedName("uploadHeaders")
                                       var uploadHeader: UploadHeader) {

    inner class UploadHeader {

        /**
         * Each SerializedName matches the header's exact name, including its case, so Gson fills
         * these fields straight from the uploadHeaders object.
         */
        @SerializedName("Host")
        var host: String? = null

        @SerializedName("x-amz-acl")
        var xAmzAcl: String? = null

        @SerializedName("x-amz-content-sha256")
        var xAmzContentSha256: String? = null

        @SerializedName("X-Amz-Date")
        var xAmzDate: String? = null

        @SerializedName("Content-MD5")
        var contentMd5: String? = null

        @SerializedName("Authorization")
        var authorization: String? = null

        @SerializedName("Content-Type")
        var contentType: String? = null


        /**
         * Always returns all seven keys and replaces any null value with "". For example, a reply
         * with no Authorization header still yields an "Authorization" entry mapped to "".
         */
        fun returnDictionary(): Map<String, String> {

            return hashMapOf("Host" to (host ?: ""),
                    "x-amz-acl" to (xAmzAcl ?: ""),
                    "x-amz-content-sha256" to (xAmzContentSha256 ?: ""),
                    "Content-MD5" to (contentMd5 ?: ""),
                    "X-Amz-Date" to (xAmzDate ?: ""),
                    "Authorization" to (authorization ?: ""),
                    "Content-Type" to (contentType ?: ""))

        }


    }
}
