package com.ixritra.android.data.model

import com.ixritra.android.util.DeviceUtil

/**
 * Returns the first size whose valueId equals productConfig, or null.
 */
fun List<ProductSize>.getProductSizeByProductConfig(productConfig: String): ProductSize? {
    for (productSize in this) {
        if (productSize.valueId == productConfig) {
            return productSize
        }
    }
    return null
}

/**
 * Null when the size has no upgradeable component keys.
 */
fun ProductSize.getUpgradeableComponentKey() = this.upgradeableComponentKeys.firstOrNull()

fun ProductSize.getVersion(): String? {
    return this.additionalFields?.appEditorConfig?.android?.version
}

fun ProductSize.isAvailable(): Boolean {
    val apiVersionCompareResult = DeviceUtil.compareVersion(this.getVersion())

    val supportedProduct = ProductSize.Type.values().map{ type -> type.id}.contains(this.productId)
    // A known Type id, a compare result of 0 or 1, or a configurable product each count as
    // available.
    val productVersionSupportResult = supportedProduct || apiVersionCompareResult == 0 || apiVersionCompareResult == 1 || this.isConfigurableProduct


    return productVersionSupportResult

}

fun ProductSize.updateSelectedUpgradeableComponent(componentKey: String?, attributeValue: String?) {
    // Null key or value is stored as an empty string.
    this.attributeValues?.put(componentKey ?: "", attributeValue ?: "")
}
