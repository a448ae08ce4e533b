package extensions

import ci.ProductSizeEntity
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.room.model.ProductFamilyEntity

/**
 * The catalogue row of a family fetched from the server, stored under the menu menuId.
 */
fun ProductFamily.toProductFamilyEntity(menuId: String) = ProductFamilyEntity(
    id, menuId, displayName, description, pagePerSlide, images, productFamilyAttributes,
    platformType, actionUrl, code, isNew, productFamilyThumbnail
)

/**
 * The catalogue row of a size fetched from the server, stored under its family and menu. A size
 * without an id has no row: the call throws.
 */
fun ProductSize.toProductSizeEntity(menuId: String, familyId: String) = ProductSizeEntity(
    productId!!, familyId, menuId, additionalFields, valueId, attributeId, displayName, description,
    groupAttributeId, groupAttributeValueId, groupName, iconUrl, currency, isNew, showTemplate,
    isConfigurableProduct, productConfig?.let { ProductSizeEntity.ProductSizeConfig(it.additionalFields) },
    unitPrice, pageSettings, photoSettings, attributeValues, coverColors, frameColors, frameRebate,
    frameThickness, upgradeableComponentKeys, images, freeShippingTierEnabled
)

/**
 * The family of a stored row with the given sizes, as the screens and editors use it.
 */
fun ProductFamilyEntity.toProductFamily(sizes: List<ProductSizeEntity>) = ProductFamily(
    id, productMenuId, displayName, description, pagePerSlide, images.orEmpty(),
    sizes.map { it.toProductSize() }, platformType, actionUrl, code, isNew, productFamilyThumbnail
).also { it.productFamilyAttributes = attributes }

/**
 * The size of a stored row, the inverse of toProductSizeEntity.
 */
fun ProductSizeEntity.toProductSize() = ProductSize(
    id, attributeValueId, attributeId, displayName, description, groupAttributeId,
    groupAttributeValueId, groupName, icon, currency, unitPrice, pagesSettings.orEmpty(),
    photosSettings.orEmpty(), coverColors.orEmpty(), frameColors.orEmpty(), frameRebate.orEmpty(),
    frameThickness.orEmpty(), productImages.orEmpty(), attributeValues, upgradableComponents.orEmpty(),
    isNew, showTemplate, additionalFields, isConfigurableProduct,
    productConfig?.let { ProductSize.ProductConfig(it.additionalFields) }, freeShippingTierEnabled
)

/**
 * The family ids in a comma-separated list of them; a single id gives a list of one.
 */
fun String.getProductFamilyIds(): List<String> = split(",").map { it.trim() }.filter { it.isNotEmpty() }
