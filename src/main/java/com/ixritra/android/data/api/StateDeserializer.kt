/*
 * Gson deserializer that builds a State from an object with attributes and relationships sections.
 * It takes the name from attributes.name and the URL from relationships.cities.links.related. A
 * missing piece becomes an empty string, so an object with no attributes gives a State with an
 * empty name.
 */
package com.ixritra.android.data.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ixritra.android.data.model.State
import logging.Logger
import java.lang.reflect.Type

class StateDeserializer : JsonDeserializer<State> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): State {
        return try {
            // getAsJsonObject returns null for an absent member, so either section may be missing
            // and the safe calls below handle it.
            val attributes: JsonObject? = json.asJsonObject.getAsJsonObject("attributes")
            val relationships: JsonObject? = json.asJsonObject.getAsJsonObject("relationships")
            val url = relationships?.getAsJsonObject("cities")?.getAsJsonObject("links")?.get("related")?.asString
            val name = attributes?.get("name")?.asString

            // Missing values become empty strings. For example, when relationships is absent, the
            // result is State(name, "").
            State(name ?: "", url ?: "")
        } catch (e: JsonParseException) {
            Logger.logWarning("Failed to parse State")
            State("", "")
        }
    }
}
