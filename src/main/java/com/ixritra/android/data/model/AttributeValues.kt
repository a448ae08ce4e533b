/*
 * Serializable set of the attribute values chosen for a product, read from snake_case JSON keys
 * through the annotations.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * productConfig is the only field declared non-null; all other values may be absent.
 */
data class AttributeValues(
    val accessories: String?,
    val binding: String?,
    @SerializedName("cover_material") val coverMaterial: String?,
    @SerializedName("cover_theme") val coverTheme: String?,
    @SerializedName("cover_workspace") val coverWorkspace: String?,
    val lamination: String?,
    val paper: String?,
    @SerializedName("product_config") val productConfig: String
): Serializable
