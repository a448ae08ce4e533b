package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, and timeToEnd and timeToLive are held as strings rather than numbers.
 */
data class MobileBannerData(
    var id: String?,
    @c_2("store_id")
    var store_id: String?,
    @c_2("mobile_banner_id")
    var mobileBannerId: String?,
    @c_2("mobile_banner")
    var mobileBannerItem: BannerItem?,
    @c_2("time_to_end")
    var timeToEnd: String?,
    @c_2("time_to_live")
    var timeToLive: String?
)
