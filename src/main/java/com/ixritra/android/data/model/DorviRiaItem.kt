/*
 * Holds one product record that Gson fills from JSON, with SerializedName mapping snake_case keys
 * such as "product_name" and "preview_img" onto camelCase properties, and lets callers duplicate
 * it through deepCopy.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class DorviRiaItem(
    var title: String? = null,
    @SerializedName("product_name")
    var productName: String? = null,
    @SerializedName("total_page")
    var totalPage: String? = null,
    @SerializedName("preview_img")
    var thumbnailUrl: String? = null,
    @SerializedName("access_type")
    var accessType: AccessType? = null,
    var id: Int? = null,
    @SerializedName("product_code")
    var productCode: String? = null,
    var url: DorviriaUrl? = null
) : DeepCopy<DorviRiaItem> {
    /**
     * Starts from the all-null default instance and assigns each of the eight properties in turn,
     * so a property added to the constructor stays null in copies unless it is also assigned here.
     */
    override fun deepCopy(): DorviRiaItem = DorviRiaItem().apply {
        title = this@DorviRiaItem.title
        productName = this@DorviRiaItem.productName
        totalPage = this@DorviRiaItem.totalPage
        thumbnailUrl = this@DorviRiaItem.thumbnailUrl
        accessType = this@DorviRiaItem.accessType
        id = this@DorviRiaItem.id
        productCode = this@DorviRiaItem.productCode
        // Assigns the same DorviriaUrl reference, so the copy and the original share one url
        // object.
        url = this@DorviRiaItem.url
    }
}
