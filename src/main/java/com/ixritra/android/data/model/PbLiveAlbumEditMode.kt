package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Maps a body that nests the album contents under a "ixritra" key.
 */
data class PbLiveAlbumEditMode (
    @field:SerializedName("ixritra") var pbLiveAlbumEditModeContents : PbLiveAlbumEditModeContents)
