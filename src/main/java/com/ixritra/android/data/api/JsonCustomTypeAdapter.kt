package com.ixritra.android.data.api

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

/** The GraphQL JSON scalar as a Gson tree, both ways; a null member stays (JsonNull), as the readers check for it. */
class JsonCustomTypeAdapter : CustomTypeAdapter<JsonElement> {
    private val gson = GsonBuilder().serializeNulls().create()

    override fun decode(value: CustomTypeValue<*>): JsonElement = gson.toJsonTree(value.value)

    override fun encode(value: JsonElement): CustomTypeValue<*> =
        CustomTypeValue.fromRawValue(gson.fromJson(value, Any::class.java))
}
