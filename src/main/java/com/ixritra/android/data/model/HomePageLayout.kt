/*
 * Gson maps home page layout JSON here. SerializedName maps the snake_case keys, and code and
 * platform match their JSON names as written.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class HomePageLayout(

        var code: String?,
        @SerializedName(value = "page_containers") var pageContainers: List<SectionItem>?,
        @SerializedName(value = "page_key") var pageKey: String?,
        var platform: String?,
        @SerializedName(value = "store_code") var storeCode: String?,
        @SerializedName(value = "user_status") var userStatus: String?
)
