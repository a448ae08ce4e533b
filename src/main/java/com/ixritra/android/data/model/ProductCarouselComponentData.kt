/*
 * Home page component data for a product carousel, filled by Gson: snake_case JSON fields map onto
 * the overridden HomePageComponentData properties, and content holds the carousel items and price
 * data.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ProductCarouselComponentData(
        override var code: String?,
        var content: ProductCarouselContent?,
        override var description: String?,
        @SerializedName("is_active")
        override var isActive: Boolean?,
        @SerializedName("page_component")
        override var pageComponent: String?,
        @SerializedName("time_to_end")
        override var timeToEnd: String?,
        @SerializedName("time_to_live")
        override var timeToLive: String?,
        override var title: String?
) : HomePageComponentData()
