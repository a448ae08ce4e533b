/*
 * Mutable, serializable holder of optional attribute display texts; every field defaults to null,
 * so it can be built with no arguments.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class AttributeAdditionalField (
    var name: String? = null,
    var icon: String? = null,
    var cta: String? = null,
    var title: String? = null,
    var description: String? = null,
) : Serializable
