/*
 * Request body that sends only the album name under "name".
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveAlbumBody (
    @field:SerializedName("name") var albumName : String?
        )
