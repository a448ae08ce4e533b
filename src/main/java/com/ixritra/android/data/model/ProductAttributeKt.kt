package com.ixritra.android.data.model

import com.ixritra.android.AllProductFamiliesQuery

/**
 * The product families of an AllProductFamilies reply as ProductAttributes, each attribute keyed by
 * its id. A reply without families gives an empty list.
 */
fun AllProductFamiliesQuery.AllProductFamiliesData.toProductAttributes(): List<ProductAttribute> =
    allProductFamilies.orEmpty().map { family ->
        val attributes = HashMap<String, Attribute>()
        family.attributes.orEmpty().forEach { attribute ->
            attributes[attribute.id] = Attribute(
                attribute.id,
                attribute.displayName,
                attribute.additionalFields.orEmpty().map { AdditionalField(it.id, it.value) },
                attribute.values.orEmpty().map { value ->
                    AttributeValue(
                        value.id,
                        value.displayName,
                        value.additionalFields.orEmpty().map { AdditionalField(it.id, it.value) }
                    )
                }
            )
        }
        ProductAttribute(family.id, family.productType, attributes)
    }
