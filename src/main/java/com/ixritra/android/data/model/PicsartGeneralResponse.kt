/*
 * Response whose data carries a photo URL and id, read from the JSON fields url and id through the
 * SerializedName mappings.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PicsartGeneralResponse(
    override val data: Data?,
    override val status: String?
) : PicsartResponse {
    data class Data(
            @SerializedName("url")
            val picsartPhotoUrl: String,
            @SerializedName("id")
            val photoId: String
    )
}
