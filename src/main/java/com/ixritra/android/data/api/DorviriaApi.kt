/*
 * Retrofit interface for dorviria project calls: previewing a file, listing projects by page and
 * type, fetching orders for an order id, changing access level, adding a project file to the cart,
 * and sending a verification email. Each suspend method returns the raw Retrofit Response around a
 * RestApiResponse, which leaves status checks and unwrapping to the caller. The Authorization
 * value is sent exactly as passed.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.DorviRiaAccessDetails
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.DorviriaListReponse
import com.ixritra.android.data.model.DorviriaOrderResponse
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * dorviRia calls; every path is scoped by store code and language code.
 */
interface DorviriaApi {

    /**
     * Both file and uuid are required query parameters; Retrofit URL-encodes them, so names
     * containing spaces or symbols are sent escaped.
     */
    @GET("/api/v1/{storeCode}/{languageCode}/dorviria/preview/")
    suspend fun getPreview(@Header("Authorization") accessToken: String,
                           @Path("storeCode") storeCode: String,
                           @Path("languageCode") languageCode: String,
                           @Query("file") filename: String,
                           @Query("uuid") uuid: String): Response<RestApiResponse<DorviriaDetails>>

    /**
     * Limit is nullable, and Retrofit drops a query parameter whose value is null, so passing null
     * omits limit while page and type are always sent.
     */
    @GET("/api/v1/{storeCode}/{languageCode}/dorviria/list")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun getDorviriaList(
            @Header("Authorization") accessToken: String,
            @Path("storeCode") storeCode: String,
            @Path("languageCode") languageCode: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int?,
            @Query("type") type: String,
    ) : Response<RestApiResponse<DorviriaListReponse>>

    //region APIs to support Email Verification
    @POST("/api/v1/{storeCode}/{languageCode}/send_verification_email")
    suspend fun sendVerificationEmail(
            @Header("Authorization") accessToken: String,
            @Path("storeCode") storeCode: String,
            @Path("languageCode") languageCode: String,
            @Body emptyBody: String,
    ): Response<RestApiResponse<SendEmailResponse>>
    //endregion

    @GET("/api/v1/{storeCode}/{languageCode}/dorviria/order-list/")
    suspend fun getOrderList(@Header("Authorization") accessToken: String,
                             @Path("storeCode") storeCode: String,
                             @Path("languageCode") languageCode: String,
                             @Query("order_id") orderID: String): Response<RestApiResponse<DorviriaOrderResponse>>

    /**
     * Sends SetAccessLevelRequestBody through the converter and returns the resulting
     * DorviRiaAccessDetails; unlike getDorviriaList, it declares no Content-Type or cache headers.
     */
    @POST("/api/v1/{storeCode}/{languageCode}/dorviria/update_access/")
    suspend fun updateAccess(@Header("Authorization") accessToken: String,
                             @Path("storeCode") storeCode: String,
                             @Path("languageCode") languageCode: String,
                             @Body body: SetAccessLevelRequestBody): Response<RestApiResponse<DorviRiaAccessDetails>>

    /**
     * Form-encoded rather than a converted body: the file name is sent as a single URL-encoded
     * file field in the request body.
     */
    @FormUrlEncoded
    @POST("/api/v1/{storeCode}/{languageCode}/cart/dorviria_project")
    suspend fun addToCart(@Header("Authorization") accessToken: String,
                          @Path("storeCode") storeCode: String,
                          @Path("languageCode") languageCode: String,
                          @Field("file") file: String): Response<RestApiResponse<AddToCartResponse>>
}
