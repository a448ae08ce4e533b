/*
 * Gson model for one album entry: url identifier, name, admin flag, cover image and update time.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * coverImage is the only nullable field, so callers must handle an album with no cover.
 */
data class PbLiveLibraryAlbum(
    @SerializedName("url_identifier")
    var urlIdentifier: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("is_admin")
    var isAdmin: Boolean,
    @SerializedName("cover_image")
    var coverImage: String?,
    @SerializedName("updated_at")
    var updatedAt: Long
)
