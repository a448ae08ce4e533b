/*
 * Every call is a suspend function returning the raw Retrofit Response, so HTTP errors come back
 * as a Response rather than an exception. The language goes in the path, except in the product
 * menu call, which takes it as a locale query.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.HomePageComponentData
import com.ixritra.android.data.model.HomePageLayout
import com.ixritra.android.data.model.MobileBannerData
import com.ixritra.android.data.model.ProductGroupMenu
import com.ixritra.android.data.model.ProductMenu
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The home page and product menu service that HomePageRepository and ProductMenuRepository call.
 * The product menu, group menu and discount paths are those of ProductApi.ProductRestService.
 */
interface HomePageApi {

    /**
     * no-cache asks for a fresh layout on each call; the three query strings are sent as given.
     */
    @GET("/api/v1/{storeCode}/{language}/mobile/home_page")
    @Headers("Cache-Control: no-cache")
    suspend fun getHomePageLayout(
        @Path("storeCode") storeId: String,
        @Path("language") locale: String,
        @Query("device_type") deviceType: String,
        @Query("enhanced_price_from_screen") enhancedPriceFromScreen: String,
        @Query("login_status") login_status: String
    ): Response<RestApiResponse<HomePageLayout>>

    @GET("/api/v1/{storeCode}/mobile/banners/{bannerId}")
    suspend fun getMobileBanner(
        @Path("storeCode") storeCode: String,
        @Path("bannerId") bannerId: String
    ): Response<RestApiResponse<MobileBannerData>>

    /**
     * Retrofit repeats the ids[] parameter once per element, so ids 3 and 7 give two ids[] pairs;
     * the name is percent-encoded.
     */
    @GET("/api/v1/{storeCode}/{language}/mobile/home_page/components")
    suspend fun getHomePageComponentData(
        @Path("storeCode") storeCode: String,
        @Path("language") locale: String,
        @Query("ids[]") componentIds: List<Int>
    ): Response<RestApiResponse<List<HomePageComponentData>>>

    /**
     * encoded = true sends the name and the family strings without percent-encoding, so ids[]
     * stays literal and each family must already be URL-safe. The answer is a map keyed by string.
     */
    @GET("/api/v1/{storeCode}/products-discounts")
    suspend fun getPromotionVouchers(
        @Path("storeCode") storeCode: String,
        @Query(value = "ids[]", encoded = true) productFamilies: List<String>
    ): Response<RestApiResponse<HashMap<String, PromotionVoucher>>>

    /**
     * Here the language is the locale query, not a path segment as in the group menu.
     */
    @GET("/api/v1/{storeCode}/mobile/product_menu")
    suspend fun getProductMenu(
        @Path("storeCode") storeCode: String,
        @Query("locale") locale: String
    ): Response<RestApiResponse<List<ProductMenu>>>

    @GET("/api/v1/{storeCode}/{language}/mobile/group_menu")
    suspend fun getProductGroupMenu(
        @Path("storeCode") storeCode: String,
        @Path("language") locale: String
    ): Response<RestApiResponse<List<ProductGroupMenu>>>
}
