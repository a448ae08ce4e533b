/*
 * Reads product data through two channels built on BaseApi: a GraphQL query for product attributes
 * and a lazily created Retrofit service for REST endpoints. fetchProductAttributes sends
 * AllProductFamiliesQuery through Apollo and turns the nested families, attributes and values into
 * ProductAttribute objects. The REST methods only return Call objects. The callback classes that
 * take this ProductApi use its context to build error messages.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.data.api.client.RestClient
import android.content.Context
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.gson.GsonBuilder
import com.ixritra.android.AllProductFamiliesQuery
import com.ixritra.android.data.model.AdditionalField
import com.ixritra.android.data.model.Attribute
import com.ixritra.android.data.model.AttributeValue
import com.ixritra.android.data.model.Banner
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.data.model.ProductConfiguration
import com.ixritra.android.data.model.ProductGroupMenu
import com.ixritra.android.data.model.ProductMenu
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class ProductApi(
    context: Context
) : BaseApi(context) {

    /**
     * The lambda gets (message, null) on failure or on GraphQL errors and (null, list) when data
     * is present. It gets (null, null) when data is absent or the failure has no cause.
     */
    fun fetchProductAttributes(
        productIds: List<Long>,
        store: String,
        currency: String,
        sessionId: String,
        language: String,
        callbackResult: (errorMessage: String?, productAttributes: List<ProductAttribute>?) -> Unit
    ) {
        val productQuery = AllProductFamiliesQuery(
            Input.fromNullable(productIds.map { it.toInt() }),
            store,
            currency,
            sessionId,
            language
        )

        buildGraphQlRequest(AllProductFamiliesQuery.OPERATION.name()).query(productQuery).enqueue(object : ApolloCall.Callback<AllProductFamiliesQuery.AllProductFamiliesData>() {
            override fun onFailure(e: ApolloException) {
                Logger.error(e, e.message ?: "Get product family attributes failed")
                safeLet(AllProductFamiliesQuery.OPERATION.name(), e) { endpoint, throwable ->
                    logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                }
                // Only the cause is turned into a message, so an ApolloException without a cause
                // gives (null, null).
                callbackResult(e.cause?.let { AppUtils.getErrorMessage(context, it) }, null)
            }

            override fun onResponse(response: Response<AllProductFamiliesQuery.AllProductFamiliesData>) {
                if (response.hasErrors()) {
                    // GraphQL errors take precedence: any error entry discards partial data, and
                    // the caller gets the summary from AppUtils.buildErrorSummary.
                    callbackResult(AppUtils.buildErrorSummary(response), null)
                } else {
                    response.data?.let { result ->
                        val productAttributes: MutableList<ProductAttribute> = ArrayList()
                        // requireNoNulls throws if a list holds a null entry, so one null family,
                        // attribute or value aborts the whole conversion. A null list is skipped
                        // and leaves its collection empty.
                        result.allProductFamilies?.requireNoNulls()?.forEach createProductList@{ allProductFamiliesProduct ->
                            val attributes = HashMap<String, Attribute>()
                            allProductFamiliesProduct.attributes?.requireNoNulls()?.forEach createAttributeList@{ allProductFamiliesAttribute ->
                                val attribute = Attribute(
                                        allProductFamiliesAttribute.id,
                                        allProductFamiliesAttribute.displayName,
                                        allProductFamiliesAttribute.additionalFields?.requireNoNulls()?.map { AdditionalField(it.id, it.value) } ?: emptyList()
                                )
                                val attributeValueLst: MutableList<AttributeValue> = ArrayList()
                                allProductFamiliesAttribute.values?.requireNoNulls()?.forEach createAttributeValueList@{ allProductFamiliesValue ->
                                    val attributeValue = AttributeValue(
                                            allProductFamiliesValue.id,
                                            allProductFamiliesValue.displayName,
                                            allProductFamiliesValue.additionalFields?.requireNoNulls()?.map { AdditionalField(it.id, it.value) } ?: emptyList()
                                    )
                                    attributeValueLst.add(attributeValue)
                                }
                                attribute.values = attributeValueLst
                                // Keyed by id, so a repeated attribute id keeps only the last one.
                                // Two attributes with id "color" leave one entry holding the
                                // second's values.
                                attributes[attribute.id] = attribute
                            }
                            productAttributes.add(
                                    ProductAttribute(
                                            allProductFamiliesProduct.id,
                                            allProductFamiliesProduct.productType,
                                            attributes
                                    )
                            )
                        }
                        // A null or empty family list still yields (null, empty list), which is
                        // distinct from the (null, null) given for missing data.
                        callbackResult(null, productAttributes)
                    } ?: callbackResult(null, null)
                }
            }
        })
    }

    // Rest service built with a Gson instance that also writes null fields
    val productsRestApi: ProductRestService by lazy {
        // Built once on first access and reused for every later call.
        RestClient.getInstance(context).createService(ProductRestService::class.java, GsonBuilder().serializeNulls().create(), baseUrl)
    }

    interface ProductRestService {
        /**
         * The leading slash makes Retrofit resolve each path from the host root, ignoring any path
         * in baseUrl. For example, storeCode "us" and currency "USD" request
         * /api/v1/us/mobile/product_menu?currency_code=USD.
         */
        @GET("/api/v1/{storeCode}/mobile/product_menu")
        fun getProductsMenu(@Path("storeCode") storeCode: String, @Query("currency_code") currencyCode: String): Call<RestApiResponse<List<ProductMenu>>>

        @GET("/api/v1/{storeCode}/{language}/mobile/group_menu")
        fun getGroupMenu(@Path("storeCode") storeCode: String, @Path("language") language: String): Call<RestApiResponse<List<ProductGroupMenu>>>

        @GET("/api/v1/{storeCode}/{language}/configurable_products/{productId}")
        fun getProductConfiguration(@Path("storeCode") storeCode: String, @Path("language") language: String, @Path("productId") productId: String): Call<RestApiResponse<ProductConfiguration>>

        /**
         * Each list entry becomes its own ids[] parameter, and encoded = true stops Retrofit from
         * escaping the brackets or values. ["7","9"] gives ?ids[]=7&ids[]=9, so the ids must
         * already be URL-safe.
         */
        @GET("/api/v1/{storeCode}/products-discounts")
        fun getProductFamiliesPromotions(@Path("storeCode") storeCode: String,
                                         @Query(value = "ids[]", encoded = true) productIds: List<String>): Call<RestApiResponse<HashMap<String, PromotionVoucher>>>

        @GET("/api/v1/{storeCode}/mobile/banners")
        fun getBanners(@Path("storeCode") storeCode: String): Call<RestApiResponse<List<Banner>>>
    }
}
