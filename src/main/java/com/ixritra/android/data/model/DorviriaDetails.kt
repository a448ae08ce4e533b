/*
 * Gson-mapped, Java-serializable model of one item with its content, images, ownership, access
 * type and purchase state; @SerializedName maps snake_case JSON keys to these fields.
 */
package com.ixritra.android.data.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * accessType has no default, so every constructor call must pass it; Java serialization also needs
 * each non-null nested value to be Serializable.
 */
data class DorviriaDetails(
    val content: Content?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("is_owner")
    var isOwner: Boolean,
    var title: String?,
    @SerializedName("product_name") var productName: String? = null,
    @SerializedName("total_page") var totalPage: String? = null,
    @SerializedName("preview_img") var thumbnailUrl: String? = null,
    @SerializedName("access_type") var accessType: AccessType,
    var id: Int? = null,
    @SerializedName("product_code") var productCode: String? = null,
    var url: DorviriaUrl? = null,
    var owner: Owner? = null,
    @SerializedName("user_verification")
    var userVerification: UserVerification? = null,
    var purchasable: Boolean? = null,
) : Serializable
