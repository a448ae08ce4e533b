@file:JvmName("ProductFamilyKt")

package com.ixritra.android.data.model

import java.util.Locale

val ProductFamily.availableProductSizes: List<ProductSize>?
    get() = productSizes?.filter { it.isAvailable() }

fun ProductFamily.getProductAttributeAspectRatioList(): MutableList<ProductAspectRatioAttribute> {
    // Only the first attribute counts, and ids not shaped like digits:digits are dropped. "4:3"
    // gives width 4.0 and height 3.0. Any null in the chain gives an empty list.
    return productFamilyAttributes?.firstOrNull()?.getAspectRatio()?.values?.filter { value ->
        Regex("\\d+:\\d+").matches(value.id)
    }?.map { attribute ->
        ProductAspectRatioAttribute(
            id = attribute.id,
            name = attribute.displayName,
            ratioWidth = attribute.id.substringBefore(":").toDouble(),
            ratioHeight = attribute.id.substringAfter(":").toDouble(),
            originalId = attribute.id
        )
    }?.toMutableList() ?: mutableListOf()
}

/**
 * A blank thumbnail falls back to the first image. The result is null when images is empty.
 */
val ProductFamily.thumbnail: String?
    get() = if (!productFamilyThumbnail.isNullOrBlank()) productFamilyThumbnail else images.firstOrNull()

/**
 * Reading selectedProductSize also marks the first size selected. The result is false when there
 * are no sizes.
 */
val ProductFamily.isUpgradeable: Boolean
    get() = selectedProductSize?.getUpgradeableComponentKey().let { componentKey ->
        !componentKey.isNullOrBlank()
    }

/**
 * Checks if this product family is a web product with a non-blank action URL
 */
fun ProductFamily.isValidWebProduct(): Boolean =
    isWebProduct && !actionUrl.isNullOrBlank()

/**
 * Checks if the platform type of this product family is "web"
 */
val ProductFamily.isWebProduct: Boolean
    get() = platformType?.lowercase(Locale.getDefault()) == "web"

/**
 * Checks if this product family is a non-web product with available sizes whose type is known,
 * or whose first available size has a known editor group or is configurable
 */
fun ProductFamily.isValidNativeProduct(): Boolean {
    val availableProductSizes = availableProductSizes
    // For OTHER, the first available size needs a known editor group or must be configurable.
    // Any other type passes.
    val isValidGroup = when (productType) {
        ProductFamily.Type.OTHER -> ProductFamily.EditorGroup.values().any { group ->
            group.value == availableProductSizes?.firstOrNull()?.additionalFields?.appEditorConfig?.android?.editorType
        } || availableProductSizes?.firstOrNull()?.isConfigurableProduct == true
        else -> true
    }
    return isValidGroup && isWebProduct.not() && !availableProductSizes.isNullOrEmpty()
}
