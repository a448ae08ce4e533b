/*
 * Gson model of the product config strings an upsell sets. They are read from the snake_case keys
 * product_config and base_product_config.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpsellAttributes (

        @SerializedName("product_config")
        var productConfig: String? = null,


        @SerializedName("base_product_config")
        var baseProductConfig: String? = null

) : Serializable
