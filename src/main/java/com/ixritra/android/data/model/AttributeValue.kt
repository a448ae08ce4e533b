/*
 * Pairs a value id and display name with its additional fields, empty by default.
 */
package com.ixritra.android.data.model

class AttributeValue(val id: String, val displayName: String, var additionalFields: List<AdditionalField> = ArrayList())
