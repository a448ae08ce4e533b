/*
 * Retrofit endpoints for cart work in a given store and language. They fetch upsells and upgrade
 * options, upgrade a cart item's attribute, duplicate a print project, report project order status
 * and add a configured product. Most calls take the full Authorization header value. All except
 * fetchUrl return the Retrofit Response around RestApiResponse, so the caller checks the status
 * and unwraps the payload.
 */
package com.ixritra.android.data.api

import com.google.gson.JsonElement
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductConfigurationCartRequestBody
import com.ixritra.android.data.model.ProductConfigurationCartResponse
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.Upsell
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.util.HashMap

interface CartApi {

    /**
     * Fetches the given URL and returns the parsed JSON tree. Because it returns the body directly
     * rather than a Response, a non-2xx reply surfaces as a Retrofit HttpException.
     */
    @GET
    suspend fun fetchUrl(@Url url: String): JsonElement

    /**
     * This call is unauthenticated. The product config and paper go as bracketed attributes query
     * keys, and both page counts are sent as integers.
     */
    @GET("/api/v1/{storeCode}/{lang}/upsell")
    suspend fun getUpsells(
        @Path("storeCode") storeCode: String,
        @Path("lang") lang: String,
        @Query("product_family_id") productFamilyId: String,
        @Query("attributes[product_config]") productConfig: String,
        @Query("attributes[paper]") paper: String,
        @Query("number_of_pages") pages: Int,
        @Query("number_of_pages_with_quantity") quantity: Int
    ): Response<RestApiResponse<List<Upsell>>>

    /**
     * Changes one attribute of the cart item identified by hashkey. The attribute name and value
     * travel as query parameters, and the reply carries a Cart.
     */
    @PUT("/api/v1/{storeCode}/{lang}/cart_item/{hashkey}/upgrade")
    suspend fun upgradeCartItem(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("lang") lang: String,
        @Path("hashkey") hashKey: String,
        @Query("attribute_name") attributeName: String,
        @Query("attribute_value") attributeValue: String
    ): Response<RestApiResponse<Cart>>

    /**
     * The project uuid is sent as a form field, and the reply carries a PrintboxProject.
     */
    @POST("/api/v1/{storeCode}/printbox/project/duplicate")
    @Headers("Cache-Control: no-cache")
    @FormUrlEncoded
    suspend fun duplicatePrintboxProject(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Field("uuid") projectUuid: String
    ): Response<RestApiResponse<PrintboxProject>>

    /**
     * The payload type is nullable, so a successful reply may hold no component for the named
     * attribute.
     */
    @GET("/api/v1/{storeCode}/{lang}/cart_item/{hashkey}/upgrade/{attributeName}")
    suspend fun getUpgradeableComponent(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("lang") lang: String,
        @Path("hashkey") hashKey: String,
        @Path("attributeName") attributeName: String
    ): Response<RestApiResponse<UpgradeableComponent?>>

    /**
     * Posts the project uuids as a JSON body and gets back a string-to-string map.
     */
    @POST("/api/v1/{storeCode}/{lang}/mobile/project_order/status")
    suspend fun updateProjectOrderStatus(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("lang") lang: String,
        @Body body: ProjectStatusRequest
    ): Response<RestApiResponse<HashMap<String, String>>>

    /** Puts a configured product (its steps' choices and the sku they make) in the caller's cart. */
    @POST("/api/v1/{storeCode}/{lang}/cart/configurable_project")
    suspend fun addConfigurableProject(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("lang") lang: String,
        @Body body: ProductConfigurationCartRequestBody
    ): Response<RestApiResponse<ProductConfigurationCartResponse>>
}
