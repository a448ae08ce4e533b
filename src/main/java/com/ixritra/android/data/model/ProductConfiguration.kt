/*
 * Models a configurable product and turns its current step selections into an add-to-cart request.
 * Steps carry options whose isSelected flags record the choice: the selection helpers set the flag
 * on every option whose id or name matches and clear it on all others, and setStepOptions swaps a
 * step's options while keeping the earlier choice by id. generateAddToCartRequestBody reads each
 * step's text or selected option, matches a variant against those selections, and yields a request
 * only when that variant supplies a SKU.
 */
package com.ixritra.android.data.model

data class ProductConfiguration(
    val currency: String? = null,
    val description: String? = null,
    val details: List<Detail>? = null,
    val discountPercentage: Int? = null,
    val gallery: List<String>? = null,
    val metaDescription: String? = null,
    val productLabel: String? = null,
    val promoCode: String? = null,
    val steps: List<Step>? = null,
    val unitPrice: Double? = null,
    val productId: String? = null,
    val productCode: String? = null,
    var variants: List<Variant>? = null
) : DeepCopy<ProductConfiguration> {
    /**
     * Null details, steps and variants come back as empty lists, and the gallery list reference is
     * shared rather than copied.
     */
    override fun deepCopy() = ProductConfiguration(
        currency = currency,
        description = description,
        details = details?.map { it.deepCopy() }.orEmpty(),
        discountPercentage = discountPercentage,
        gallery = gallery,
        metaDescription = metaDescription,
        productLabel = productLabel,
        promoCode = promoCode,
        steps = steps?.map { it.deepCopy() }.orEmpty(),
        unitPrice = unitPrice,
        productId = productId,
        productCode = productCode,
        variants = variants?.map { it.deepCopy()}.orEmpty()
    )
}

fun ProductConfiguration.generateAddToCartRequestBody(): ProductConfigurationCartRequestBody? {
    val requestBody = ProductConfigurationCartRequestBody()
    val selectedAttr = mutableListOf<VariantAttributeValue>()

    requestBody.productCode = productCode
    requestBody.steps = mutableListOf()
    steps?.forEach {
        // Text steps send their typed value; other steps send the selected option id, and are
        // skipped if nothing is selected.
        if (it.type == Step.Type.TEXT) {
            requestBody.steps!!.add(
                ProductConfigurationCartRequestBody.Step(it.code, it.textValue)
            )
        } else {
            val selectedOption = it.getSelectedOption()
            selectedOption?.let { option ->
                requestBody.steps!!.add(
                    ProductConfigurationCartRequestBody.Step(it.code, option.id)
                )
                // Only option steps feed variant matching, so text input never affects the chosen
                // SKU.
                selectedAttr.add(VariantAttributeValue(it.code, option.id))
            }
        }
    }

    getVariant(selectedAttr)?.let {
        requestBody.sku = it.sku
    }
    // Null means no variant matched or the matched variant had no SKU.
    return if (requestBody.sku == null) null else requestBody
}

fun Step.getOptionsByIds(optionsIds: IntArray): List<Option>? {
    return options?.filter { optionsIds.contains(it.id!!) }
}

fun Step.getSelectedOption(): Option? {
    return options?.find { it.isSelected }
}

fun ProductConfiguration.getVariant(selectedAttributes: List<VariantAttributeValue>): Variant? {
    if (selectedAttributes.isNotEmpty()) {
        // First variant whose attribute values are all among the selections wins; extras in the
        // selection are allowed, e.g. selections (color,1),(size,3) match a variant listing only
        // (color,1). An empty attribute list matches any selection; a null list never does.
        return variants?.find { variant ->
            variant.attributeValues?.let { attrValues ->
                selectedAttributes.containsAll(attrValues)
            } ?: false
        }
    }
    return null
}

fun ProductConfiguration.getStep(code: String?): Step? {
    return steps?.getStep(code)
}

fun Step.setOptionSelectionById(id: Int?) {
    options?.forEach { it.isSelected = it.id == id }
}

fun Step.setOptionSelectionByName(name: String?) {
    options?.forEach { it.isSelected = it.name == name }
}

fun ProductConfiguration.setStepOptions(code: String?, options: List<Option>?) {
    getStep(code)?.let {
        // The old id is read before replacement; if the new list lacks it, no option stays
        // selected.
        val prevSelectedId = it.getSelectedOption()?.id
        it.options = options?.toMutableList()
        it.setOptionSelectionById(prevSelectedId)
    }
}

fun List<Step>.getStep(code: String?): Step? {
    // A null code matches the first step whose code is also null.
    return this.firstOrNull { it.code == code }
}
