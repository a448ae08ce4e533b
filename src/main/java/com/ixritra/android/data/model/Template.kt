/*
 * Template record whose only reassignable property, additionalFields, starts as an empty list.
 */
package com.ixritra.android.data.model

import java.util.ArrayList

data class Template(
    val name: String,
    val id: String,
    val imageUrl: String?,
    val description: String? = null,
    var additionalFields:  List<AdditionalField> = ArrayList(),
    val productConfigs :  List<String>?
)
