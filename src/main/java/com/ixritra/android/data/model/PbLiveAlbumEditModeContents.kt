/*
 * Holds album fields mapped from snake_case JSON keys. The cover image and images may be absent,
 * and the other fields are declared non-null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveAlbumEditModeContents (
    @field:SerializedName("url_identifier") var urlIdentifier : String,
    @field:SerializedName("name") var name : String ,
    @field:SerializedName("admin_uuid") var adminUuid : String ,
    @field:SerializedName("cover_image") var coverImage : String?,
    @field:SerializedName("images") var images: PbLiveImages?)
