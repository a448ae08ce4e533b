/*
 * Lets Gson accept a null or an array where the server would otherwise send a
 * ProductSizeAdditionalFields object, returning null for both.
 */
package com.ixritra.android.data.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.ixritra.android.data.model.ProductSizeAdditionalFields
import java.lang.reflect.Type

class ProductSizeAdditionalFielsTypeSafeDeserialiser : JsonDeserializer<ProductSizeAdditionalFields?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ProductSizeAdditionalFields? {
        // Null and array values yield no additional fields
        if (json is JsonNull) return null
        if (json is JsonArray) return null
        val gson = Gson()
        // A fresh Gson without this adapter parses the object, so the nested call does not recurse
        // back into deserialize.
        return gson.fromJson(json, ProductSizeAdditionalFields::class.java)
    }
}
