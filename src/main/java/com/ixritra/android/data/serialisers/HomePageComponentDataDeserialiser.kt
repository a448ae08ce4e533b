/*
 * Gson deserializer that reads the "page_component" string, compares it with HomeSectionTypes
 * values and hands the same JSON to the context as the matching concrete HomePageComponentData
 * class. Types it does not recognise produce null.
 */
package com.ixritra.android.data.serialisers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.ixritra.android.data.model.AnnouncementComponentData
import com.ixritra.android.data.model.BannerComponentData
import com.ixritra.android.data.model.HomePageComponentData
import com.ixritra.android.data.model.ProductCarouselComponentData
import com.ixritra.android.data.repository.HomeSectionTypes
import java.lang.reflect.Type

class HomePageComponentDataDeserialiser : JsonDeserializer<HomePageComponentData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HomePageComponentData? {
        // A JSON array, a primitive or a null element makes this cast throw.
        val jsonObject: JsonObject = json as JsonObject
        // A missing page_component key, or a JSON null value for it, makes this line throw.
        val page = jsonObject["page_component"].getAsString()
        return if (page == HomeSectionTypes.ANNOUNCEMENT.value) {
            // Passing the concrete class instead of typeOfT has the context build that subclass
            // with its own fields.
            context.deserialize<AnnouncementComponentData>(json, AnnouncementComponentData::class.java)
        } else if (page == HomeSectionTypes.BANNER.value) {
            context.deserialize<BannerComponentData>(json, BannerComponentData::class.java)
        } else if (page == HomeSectionTypes.PRODUCTLISTCAROUSEL.value) {
            context.deserialize<ProductCarouselComponentData>(json, ProductCarouselComponentData::class.java)
        } else {
            // Gson stores this null wherever the component was expected.
            null
        }
    }

}
