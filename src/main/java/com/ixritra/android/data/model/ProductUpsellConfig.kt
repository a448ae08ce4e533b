/*
 * Serializable upsell entry with a base product config and a portrait rotation.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class ProductUpsellConfig(
    val baseProductConfig: String?,
    val portraitImageRotation: Int?
) : Serializable
