/*
 * Gson deserializer for ProductSizeAdditionalFields that yields null for JSON null or array input
 * and parses any other element normally.
 */
package com.ixritra.android.data.serialisers

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.ixritra.android.data.model.ProductSizeAdditionalFields
import java.lang.reflect.Type

class ProductSizeAdditionalFieldTypeSafeDeserialiser : JsonDeserializer<ProductSizeAdditionalFields> {
    /**
     * A new Gson carries none of the outer Gson's registered adapters, so the parse cannot route
     * back into this deserializer.
     */
    override fun deserialize(
        jsonElement: JsonElement?,
        type: Type?,
        jsonDeserializationContext: JsonDeserializationContext?
    ): ProductSizeAdditionalFields? {
        // Null and array payloads are treated as having no additional fields.
        return if (jsonElement is JsonNull || jsonElement is JsonArray) {
            null
        } else Gson().fromJson(jsonElement, ProductSizeAdditionalFields::class.java)
    }

}
