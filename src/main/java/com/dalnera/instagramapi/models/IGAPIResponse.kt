package com.dalnera.instagramapi.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One answer of the Graph API's media list: the items and where the pages around it start. */
data class IGAPIResponse(
    @SerializedName("data")
    var data: ArrayList<IGMedia>? = null,
    @SerializedName("paging")
    var paging: IGPagInfo? = null
) : Serializable
