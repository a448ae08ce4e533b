package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only content is carousel-specific. All the other fields override shared HomePageComponentData
 * properties and may be null.
 */
data class ProductCarouselComponentData(
        override var code: String?,
        var content: ProductCarouselContent?,
        override var description: String?,
        @c_2("is_active")
        override var isActive: Boolean?,
        @c_2("page_component")
        override var pageComponent: String?,
        @c_2("time_to_end")
        override var timeToEnd: String?,
        @c_2("time_to_live")
        override var timeToLive: String?,
        override var title: String?
) : HomePageComponentData()
