/*
 * Pairs a code with option ids; deepCopy clones the array so copies never share it.
 */
package com.ixritra.android.data.model

data class ProductConfigurationAdditionalFields(
    val code: String? = null,
    val optionIds: IntArray? = null
) : DeepCopy<ProductConfigurationAdditionalFields> {
    override fun deepCopy() = ProductConfigurationAdditionalFields(
        code = code,
        optionIds = optionIds?.copyOf(optionIds.size)
    )
}
