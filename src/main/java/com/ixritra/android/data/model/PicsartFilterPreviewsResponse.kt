package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PicsartFilterPreviewsResponse(
    override val data: List<FilterPreview>?,
    override val status: String?
) : PicsartResponse {
    /**
     * picsartPhotoUrl has no @SerializedName and defaults to null; being a var, it can be set after
     * parsing.
     */
    data class FilterPreview(
        @SerializedName("id")
        val uploadedImagePreviewId: String,
        @SerializedName("effect_name")
        val effectName: String,
        @SerializedName("url")
        val effectPreviewUrl: String,
        var picsartPhotoUrl: String? = null
    )
}
