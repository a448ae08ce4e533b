/*
 * Holds one cart line item as Gson deserializes it and turns its loosely typed parameter maps into
 * display data. Only the first parameters map is read, and its "attributes" entry is taken as
 * attribute keys mapped to property maps. getAttributesList builds Attribute objects from it, and
 * the filtered and display-name lists are derived from that list, parsing again on every call. The
 * family name prefix and editorType pick the label format for name and count.
 */
package com.ixritra.android.data.model

import android.content.res.Resources
import com.google.gson.internal.LinkedTreeMap
import com.ixritra.android.R
import java.math.BigDecimal
import com.google.gson.annotations.SerializedName
import androidx.collection.ArrayMap

/**
 * Attribute key whose label also shows its attribute display name in getAttributeDisplayNameList.
 */
const val ADDITIONAL_PAPER = "additional_paper"

@Suppress("UNCHECKED_CAST")
class CartProductDetail(
    var name: String? = null,
    @SerializedName("thumbnail_url") var thumbnailUrl: String? = null,
    @SerializedName("family_name") var familyName: String? = null,
    @SerializedName("product_family_id") var familyId: String? = null,
    @SerializedName("product_id") var productId: String? = null,
    @SerializedName("product_name") var productName: String? = null,
    @SerializedName("page_count") var pageCount: Int = 0,
    var additionalPageCount: Int = 0,
    var parameters: List<ArrayMap<String, Any>> = emptyList(),
    @SerializedName("product_config") var productConfigs: List<String>? = null
) {
    var editorType: EditorType = EditorType.NotSupported

    var isWebProduct = false

    fun getPaperPrice(): BigDecimal {
        return BigDecimal(0.0)
    }

    fun getSingleAdditionalPagePrice(): BigDecimal {
        return BigDecimal("0.1")
    }

    fun getTotalAdditionalPagesPrice(): BigDecimal {
        return BigDecimal(0.0)
    }

    /**
     * Returns an empty list when parameters is empty, lacks "attributes", or that value is not a
     * LinkedTreeMap; entry order follows the map.
     */
    fun getAttributesList(): List<Attribute> {
        val list = mutableListOf<Attribute>()
        parameters.firstOrNull()?.getOrDefault("attributes", null)
            ?.let { map ->
                val attributeMap = map as? LinkedTreeMap<String, LinkedTreeMap<String, Any>>
                attributeMap?.entries?.forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    list.add(
                        Attribute(
                            attributeName = key,
                            displayName = (value["display_name"] as? Double)?.toInt()?.toString()
                                ?: value["display_name"].toString(),
                            attributeDisplayName = value["attribute_display_name"].toString(),
                            subTotal = (value["upgrade"] as Map<String, Double>)["subtotal"]?.toString()?.toBigDecimal(),
                            value = value["name"].toString(),
                            isEditable = (value["editable"] as? Boolean) ?: false
                        )
                    )
                }
            }

        return list
    }

    /**
     * Keeps editable attributes, dropping one whose name matches a lock mapping with updateProject
     * set only when the project is not available locally.
     */
    fun getFilteredAttributeList(
        isProjectAvailableLocally: Boolean,
        attributeLockList: List<AttributeMapping>?
    ): List<Attribute> {
        val filteredAttributes = getAttributesList().filter { it.isEditable }
            .toMutableList()
        attributeLockList?.forEach { mapping ->
            filteredAttributes.removeAll { it.attributeName == mapping.name && mapping.updateProject && !isProjectAvailableLocally }
        }
        return filteredAttributes
    }

    fun getAttributeDisplayNameList(): List<String> {
        return getAttributesList().map { attribute ->
            if (attribute.attributeName == ADDITIONAL_PAPER) {
                "${attribute.attributeDisplayName}: ${attribute.displayName}"
            } else {
                attribute.displayName
            }
        }
    }

    /**
     * Returns one attribute's display_name, or null if parameters is empty, the key is absent, or
     * display_name is not a String, so a numeric value gives null here.
     */
    private fun getAttributeName(attributeName: String): String? {
        return if (parameters.isEmpty()) {
            null
        } else {
            parameters[0].getOrDefault("attributes", null)
                ?.let { map ->
                    (map as? LinkedTreeMap<String, LinkedTreeMap<String, Any>>)?.get(attributeName)?.get(
                        "display_name"
                    ) as? String
                }
        }
    }

    fun getCoverType(): String? {
        return getAttributeName("cover_type")
    }

    fun getPaperType(): String? {
        return getAttributeName("paper")
    }

    fun getProductConfig(): String? {
        return getAttributeName("product_config")
    }

    fun getProductNameAndPageCount(resources: Resources): String {
        // Book families are checked first, so a name matching both prefixes is labelled as pages;
        // the remaining cases show the product name, which is "null" when unset.
        return if (isBookProduct()) {
            resources.getString(R.string.cart_pages, productName, pageCount)
        } else if (isDesignServices()) {
            resources.getString(R.string.cart_photos, productName, pageCount)
        } else if (editorType is EditorType.AdvanceEditor.MultiSlides) {
            resources.getQuantityString(
                R.plurals.cart_pieces,
                pageCount,
                productName,
                pageCount
            )
        } else if (isWebProduct) {
            productName.toString()
        } else {
            productName.toString()
        }
    }

    private fun isDesignServices(): Boolean {
        // Matches the family name prefix case-insensitively; a null family name is never a
        // service.
        return familyName?.startsWith("service", ignoreCase = true) == true
    }

    fun isBookProduct(): Boolean {
        return familyName?.startsWith("book", ignoreCase = true) == true
    }

    inner class Attribute(
        val attributeName: String,
        val displayName: String,
        val attributeDisplayName: String,
        val subTotal: BigDecimal? = BigDecimal(0.0),
        val value: String,
        val isEditable: Boolean = false
    )
}
