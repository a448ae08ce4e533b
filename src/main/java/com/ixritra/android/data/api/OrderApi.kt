/*
 * Retrofit interface for orders. It provides a paged order list, a single order fetch and two
 * reorder calls that post a body into the cart. Every call needs the Authorization header and the
 * store code. The list and reorder calls also take the language code.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.OrderResponse
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderApi {

    /**
     * The URL already fixes paginate=true, and Retrofit appends page and the other query values
     * after it. Retrofit leaves out a null limit, status or cacheToken rather than sending an
     * empty value.
     */
    @GET("/api/v1/{storeCode}/{languageCode}/order/optimised-list?paginate=true")
    @Headers("Cache-Control: no-cache")
    suspend fun getOrders(
        @Header("Authorization") auth: String,
        @Path("storeCode") storeCode: String,
        @Path("languageCode") languageCode: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int?,
        @Query("status") status: String?,
        @Query("cache_token") cacheToken: String?
    ): Response<RestApiResponse<OrderResponse>>

    /**
     * Unlike the other calls, this one takes no language segment.
     */
    @GET(" api/v1/{storeCode}/order/{orderId}")
    suspend fun getOrder(
        @Header("Authorization") auth: String,
        @Path("storeCode") storeCode: String,
        @Path("orderId") orderId: String
    ): Response<RestApiResponse<ApOrder>>

    /**
     * The body is serialized as JSON by the configured converter. The data is typed Any, so
     * callers rely on the status rather than on a typed result.
     */
    @Headers("Cache-Control: no-cache")
    @POST("/api/v1/{storeCode}/{languageCode}/cart/reorder_pbx")
    suspend fun reorderPbx(
        @Header("Authorization") auth: String,
        @Path("storeCode") storeCode: String,
        @Path("languageCode") languageCode: String,
        @Body body: ReorderPbxBody
    ): Response<RestApiResponse<Any>>

    /**
     * Same request shape as reorderPbx, but it sends a ReorderPcpBody to the configurable-project
     * endpoint.
     */
    @Headers("Cache-Control: no-cache")
    @POST("/api/v1/{storeCode}/{languageCode}/cart/reorder_configurable_project")
    suspend fun reorderConfigurableProject(
        @Header("Authorization") auth: String,
        @Path("storeCode") storeCode: String,
        @Path("languageCode") languageCode: String,
        @Body body: ReorderPcpBody
    ): Response<RestApiResponse<Any>>

}
