/*
 * Attribute with a required id and display name; its additional fields and values start as empty
 * lists.
 */
package com.ixritra.android.data.model

class Attribute (
        val id: String,
        val displayName: String,
        var additionalFields: List<AdditionalField> = arrayListOf(),
        var values: List<AttributeValue> = arrayListOf()
)
