/*
 * One page of Gson-mapped media items plus the nextPageToken string returned with them.
 */
package com.ixritra.android.data.model.googlephotos

import com.google.gson.annotations.SerializedName

data class GooglePhotosResponse(
    @SerializedName("mediaItems") val mediaItems: List<GoogleMediaItem>? = listOf(),
    @SerializedName("nextPageToken") val nextPageToken: String? = ""
)
