/*
 * Gson model tying a store to a mobile banner, with the banner item, end time and live time kept
 * as raw strings.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class MobileBannerData(
    var id: String?,
    @SerializedName("store_id")
    var store_id: String?,
    @SerializedName("mobile_banner_id")
    var mobileBannerId: String?,
    @SerializedName("mobile_banner")
    var mobileBannerItem: BannerItem?,
    @SerializedName("time_to_end")
    var timeToEnd: String?,
    @SerializedName("time_to_live")
    var timeToLive: String?
)
