/*
 * Holds two raw Gson JsonObject trees: attribute values and slide copies.
 */
package com.ixritra.android.data.model

import com.google.gson.JsonObject

data class ParamAttribute(
    val attributeValues: JsonObject,
    val slideCopies: JsonObject
)
