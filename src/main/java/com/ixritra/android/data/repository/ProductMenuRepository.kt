/*
 * Loads product family attributes, promotion vouchers and product menus. Attribute requests use a
 * GraphQL query, and the results go into an in-memory cache keyed by family id. That cache is
 * pushed to attributesLiveData on the main thread, so callers observe the LiveData rather than a
 * return value. Promotions, product menus and group menus are REST calls through productApi, each
 * wrapped by BaseApi.apiCall and returned as an ApiResult.
 */
package com.ixritra.android.data.repository

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import groupstate.GroupProductsState
import com.apollographql.apollo.api.Input
import com.ixritra.android.AllProductFamiliesQuery
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.HomePageApi
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.data.model.ProductGroupMenu
import com.ixritra.android.data.model.ProductMenu
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.room.dao.ProductMenuRoomDao
import com.ixritra.android.util.AnalyticsManager
import app.network3.GraphQlRequestBuilder
import com.ixritra.android.data.model.toProductAttributes

class ProductMenuRepository(
    private val productApi: HomePageApi,
    private val gqlClient: GraphQlRequestBuilder,
    private val analyticsManager: AnalyticsManager,
    val productMenuRoomDao: ProductMenuRoomDao
) {
    val productGroupsLiveData = MutableLiveData<GroupProductsState>()
    var hasLoaded = false
    /**
     * Entries are added on each non-null GraphQL response and never removed here, so later calls
     * request only ids not yet cached.
     */
    private val attributesCache = mutableMapOf<String, ProductAttribute>()
    val attributesLiveData = MutableLiveData<Map<String, ProductAttribute>>()

    suspend fun getAttributesForProductFamilies(
        productFamilyIds: List<String>,
        distributionChannel: String,
        currency: String,
        pbxSessionId: String,
        language: String,
    ) {
        // For example, ids ["3","7"] with "3" already cached give [7]. subtract also drops
        // duplicate ids, and a non-numeric id makes toLong throw NumberFormatException before any
        // request is sent.
        val promises = productFamilyIds.subtract(attributesCache.keys).map {
            it.toLong()
        }

        // Nothing to request: publish the cached attributes as they are
        if (promises.isEmpty()) {
            // LiveData.value may only be set on the main thread, so the update is posted there
            // from whatever thread runs this coroutine.
            Handler(Looper.getMainLooper()).post {
                attributesLiveData.value = attributesCache
            }
            return
        }

        val query = AllProductFamiliesQuery(
            ids = Input.fromNullable(promises.map {
                it.toInt()
            }),
            store = distributionChannel,
            currency = currency,
            language = language,
            pbxSessionId = pbxSessionId,
        )

        val apiResponse = BaseApi.graphApiCall {
            gqlClient.buildRequest(operationName = "AllProductFamilies")
                .query(query)
        }

        val data = apiResponse.data
        // When data is null, the cache and the LiveData stay unchanged, and observers get no
        // update.
        if (data != null) {
            for (productFamily in data.toProductAttributes()) {
                attributesCache[productFamily.id] = productFamily
            }

            Handler(Looper.getMainLooper()).post {
                // The whole cache is published, not only the families fetched by this call.
                attributesLiveData.value = attributesCache
            }
        }
    }


    //fetch product families promotions
    suspend fun getProductFamiliesPromotions(bundleCode: String, productFamilies: Array<String>): ApiResult<HashMap<String, PromotionVoucher>> {
        return BaseApi.apiCall {
            productApi.getPromotionVouchers(bundleCode, productFamilies.toMutableList())
        }
    }

    //fetch product menu
    suspend fun getProductMenus(bundleCode: String, locale: String): ApiResult<List<ProductMenu>> {
        return BaseApi.apiCall {
            productApi.getProductMenu(bundleCode, locale)
        }
    }

    //fetch product group menu
    suspend fun getGroupProducts(bundleCode: String): ApiResult<List<ProductGroupMenu>> {
        return BaseApi.apiCall {
            // The locale comes from BaseApi instead of a parameter, unlike in getProductMenus.
            val locale = BaseApi.getLocale()
            productApi.getProductGroupMenu(bundleCode, locale)
        }

    }
}
