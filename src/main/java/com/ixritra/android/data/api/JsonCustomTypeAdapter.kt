package com.ixritra.android.data.api

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.google.gson.Gson
import com.google.gson.JsonElement

/** The GraphQL JSON scalar (CustomType.JSON) as a Gson JsonElement, both ways. */
class JsonCustomTypeAdapter : CustomTypeAdapter<JsonElement> {
    private val gson = Gson()

    override fun decode(value: CustomTypeValue<*>): JsonElement = gson.toJsonTree(value.value)

    override fun encode(value: JsonElement): CustomTypeValue<*> =
        CustomTypeValue.fromRawValue(gson.fromJson(value, Any::class.java))
}
