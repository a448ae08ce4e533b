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
