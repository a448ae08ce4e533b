/*
 * Serializable pair of an editor config and optional upsell configs.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class ProductSizeAdditionalFields (
    val appEditorConfig : AppEditorConfig,
    val appUpsellConfig :List<ProductUpsellConfig>?
) : Serializable
