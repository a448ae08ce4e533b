/*
 * Gson request body with product code, project id and sku; platform defaults to mobile unless the
 * caller overrides it.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class ReorderPcpBody(
        @SerializedName("product_code") val productCode: String,
        @SerializedName("project_id") val projectId: Int,
        @SerializedName("platform") val platform: String = "mobile",
        @SerializedName("sku") val productSku: String
)
