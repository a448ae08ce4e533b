/*
 * Gson model for an affiliate group's logo, banner, description, name and address, mapped from
 * snake_case JSON keys; every field is nullable and defaults to null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class AffiliateInformation(
    @SerializedName("affiliate_group_logo")
    var affiliateLogo: String? = null,

    @SerializedName("affiliate_group_banner")
    var affiliateBannerImage: String? = null,

    @SerializedName("affiliate_group_description")
    var affiliateDescription: String? = null,

    @SerializedName("affiliate_name")
    var affiliateName: String? = null,

    @SerializedName("affiliate_address")
    var affiliateAddress: String? = null

)
