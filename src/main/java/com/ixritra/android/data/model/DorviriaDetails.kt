package com.ixritra.android.data.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

/**
 * Serializable, so nested types such as Content, Owner and UserVerification must be serializable
 * too. accessType has no default and must always be supplied.
 */
data class DorviriaDetails(
    val content: Content?,
    @c_2("image_url")
    val imageUrl: String?,
    @c_2("is_owner")
    var isOwner: Boolean,
    var title: String?,
    @c_2("product_name") var productName: String? = null,
    @c_2("total_page") var totalPage: String? = null,
    @c_2("preview_img") var thumbnailUrl: String? = null,
    @c_2("access_type") var accessType: AccessType,
    var id: Int? = null,
    @c_2("product_code") var productCode: String? = null,
    var url: DorviriaUrl? = null,
    var owner: Owner? = null,
    @c_2("user_verification")
    var userVerification: UserVerification? = null,
    var purchasable: Boolean? = null,
) : Serializable
