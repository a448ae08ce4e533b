/*
 * A Gson model holding the nullable JSON field product_config.
 */
package app.product.config

import com.google.gson.annotations.SerializedName

data class Attributes(
    @SerializedName("product_config") val productConfig: String?
)
