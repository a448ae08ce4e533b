package com.ixritra.android.data.model.googlephotos

import com.google.gson.annotations.SerializedName as c_2

/**
 * mediaItems defaults to an empty list and nextPageToken to an empty string.
 */
data class GooglePhotosResponse(
    @c_2("mediaItems") val mediaItems: List<GoogleMediaItem>? = listOf(),
    @c_2("nextPageToken") val nextPageToken: String? = ""
)
