/*
 * Reads a City from a JSON object's attributes.name string, falling back to an empty name instead
 * of failing the surrounding parse.
 */
package com.ixritra.android.data.api

import logging.Logger

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ixritra.android.data.model.City
import java.lang.reflect.Type

class CityDeserializer : JsonDeserializer<City> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): City {
        return try {
            // A missing or non-object attributes, or a name that is absent, null or not a
            // primitive, gives City("").
            City((json.asJsonObject.get("attributes") as? JsonObject)?.get("name")?.takeIf { it.isJsonPrimitive }?.asString ?: "")
        } catch (e: JsonParseException) {
            Logger.w("Failed to parse City")
            City("")
        }
    }
}
