/*
 * Models a Gson-mapped, Serializable product family. productType is derived from id on each read,
 * and selectedProductSize picks the first size and flags it as selected.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class ProductFamily(
    @SerializedName("productFamilyId")
    var id: String? = null,
    var productMenuId: String? = null,
    var displayName: String? = null,
    var description: String? = null,
    val pagePerSlide: Int = 0,
    var images: List<String> = emptyList(),
    var productSizes: List<ProductSize>? = null,
    var platformType: String? = null,
    var actionUrl: String? = null,
    val code: String? = null,
    @SerializedName("is_new")
    val isNew: Boolean = false,
    val productFamilyThumbnail: String? = null
) : Serializable {

    // Parameterless construction starts with an empty id
    constructor() : this("")

    /**
     * Declared outside the primary constructor, so the data class's equals, hashCode, copy and
     * toString ignore it.
     */
    var productFamilyAttributes: List<ProductAttribute>? = null

    /**
     * A null id, or an id that matches no Type id, yields OTHER; since OTHER is the only Type
     * defined, every family resolves to it.
     */
    val productType: Type
        get() = id?.let { productId -> Type.values().firstOrNull { type -> type.id == productId } } ?: Type.OTHER

    /**
     * Each read sets isSelected on the first size without clearing the others; null or empty sizes
     * give null.
     */
    val selectedProductSize: ProductSize?
        get() = productSizes?.firstOrNull()?.also { productSize ->
            productSize.isSelected = true
        }

    enum class Type(val id: String) {
        OTHER("-1")
    }

    enum class EditorGroup(val value: String) {
        ADVANCED_BOOK_EDITOR_GROUP("advanced_book"), ADVANCED_SIMPLEBOOK_EDITOR_GROUP("advanced_simplebook"), ADVANCED_CALENDER_GROUP(
            "advanced_calendar"
        ),
        ADVANCED_MULTISLIDES_EDITOR_GROUP("advanced_multislides"), ADVANCED_SINGLESLIDE_EDITOR_GROUP("advanced_singleslide"), ADVANCED_DESIGNSERVICE_EDITOR_GROUP(
            "advanced_designservice"
        )
    }
}
