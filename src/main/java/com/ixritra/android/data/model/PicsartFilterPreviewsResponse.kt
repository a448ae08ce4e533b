package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as JsonKey

data class PicsartFilterPreviewsResponse(
    override val data: List<FilterPreview>?,
    override val status: String?
) : PicsartResponse {
    /**
     * picsartPhotoUrl has no JsonKey and defaults to null; being a var, it can be set after
     * parsing.
     */
    data class FilterPreview(
        @JsonKey("id")
        val uploadedImagePreviewId: String,
        @JsonKey("effect_name")
        val effectName: String,
        @JsonKey("url")
        val effectPreviewUrl: String,
        var picsartPhotoUrl: String? = null
    )
}
