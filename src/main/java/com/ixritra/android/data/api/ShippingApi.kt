/*
 * Declares the Retrofit endpoints that list a country's states and a state's cities, and builds
 * two lazily created services on the shared RestClient against this class's base URL. Each service
 * gets its own Gson with one custom deserializer. That deserializer flattens a JSON element's
 * attributes.name into the model, plus relationships.cities.links.related for states. A
 * JsonParseException inside a deserializer yields an empty model instead of failing the whole
 * list. Both services share one interface, so the deserializer that runs depends on which service
 * makes the call.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.ixritra.android.data.model.City
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.State
import com.ixritra.android.data.api.client.RestClient
import logging.Logger
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import java.lang.reflect.Type

class ShippingApi(context: Context) : BaseApi(context) {
    override val baseUrl = ServerUrls.of("https://shipping.api.example")

    interface ShippingService {
        // Cache-Control no-cache makes any HTTP cache revalidate with the server before reusing a
        // stored list.
        @Headers("Cache-Control: no-cache")
        @GET("/api/v1/country/{countryCode}/states")
        fun getStates(@Path("countryCode") countryCode: String): Call<RestApiResponse<List<State>?>?>?

        @Headers("Cache-Control: no-cache")
        @GET("/api/v1/states/{city}/cities")
        fun getCities(@Path("city") city: String): Call<RestApiResponse<List<City>?>?>?
    }

    /**
     * Built on first access and then reused; it uses the constructor's context.
     */
    val stateService by lazy {
        val gson = GsonBuilder().registerTypeAdapter(State::class.java, StateDeserializer()).create()
        RestClient.getInstance(context).createService(ShippingService::class.java, gson, baseUrl)
    }

    val cityService by lazy {
        val gson = GsonBuilder().registerTypeAdapter(City::class.java, CityDeserializer()).create()
        RestClient.getInstance(context).createService(ShippingService::class.java, gson, baseUrl)
    }

    class StateDeserializer : JsonDeserializer<State?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): State? {
            return try {
                // getAsJsonObject returns null when "attributes" is absent, so the name falls back
                // to an empty string.
                val stateAttributes = json.asJsonObject.getAsJsonObject("attributes")
                // If any step of the relationships path is missing, citiesUrl is empty; for
                // example, an element with only attributes becomes State(name, "").
                val citiesUrl = json.asJsonObject.getAsJsonObject("relationships")
                        ?.getAsJsonObject("cities")
                        ?.getAsJsonObject("links")
                        ?.get("related")
                        ?.asString ?: ""
                val name = stateAttributes?.get("name")?.asString ?: ""
                State(name, citiesUrl)
            } catch (e: JsonParseException) {
                Logger.debug("Failed to parse State")
                State("", "")
            }
        }
    }

    class CityDeserializer : JsonDeserializer<City?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): City? {
            return try {
                val cityAttributes = json.asJsonObject.getAsJsonObject("attributes")
                // A city with no attributes object or no name becomes City("").
                val name = cityAttributes?.get("name")?.asString ?: ""
                City(name)
            } catch (e: JsonParseException) {
                Logger.debug("Failed to parse City")
                City("")
            }
        }
    }
}
