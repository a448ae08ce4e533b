/*
 * JSON body that lists project uuids and defaults to an empty list.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class ProjectStatusRequest(
    @SerializedName("uuids")
    val uuids: List<String> = arrayListOf()

)
