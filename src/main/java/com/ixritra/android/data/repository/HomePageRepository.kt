/*
 * Fetches home page layout, banner and component data for the store saved in preferences. Each
 * request is wrapped in BaseApi.apiCall, and the layout request also sends the locale and login
 * state.
 */
package com.ixritra.android.data.repository

import androidx.lifecycle.MutableLiveData
import app.network3.GraphQlRequestBuilder
import app.support.AppPreferences
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.HomePageApi
import com.ixritra.android.data.model.HomePageLayout

class HomePageRepository(
    private val homePageApi: HomePageApi,
    graphQlRequestBuilder: GraphQlRequestBuilder,
    private val sharedPreferenceManager: AppPreferences
) {

    private val homeSectionsLiveData: MutableLiveData<List<HomePageLayout>?> = MutableLiveData<List<HomePageLayout>?>()

    suspend fun getHomeSections(isLogin: Boolean): ApiResult<HomePageLayout> {
        // Return if store ID is null.
        val storeId = sharedPreferenceManager.store ?: return ApiResult.Failure(errors = null, errorCode = -47)
        return BaseApi.apiCall {
            homePageApi.getHomePageLayout(
                storeId = storeId,
                locale = BaseApi.getLocale(),
                deviceType = "mobile",
                enhancedPriceFromScreen = "landing_page",
                login_status = if (isLogin) "logged_in" else ""
            )
        } ?: ApiResult.Failure(errors = null, errorCode = -47)
    }

    suspend fun getMobileBannerItemData(bannerId: String) = BaseApi.apiCall {
        // Unlike getHomeSections, this throws when no store ID is stored.
        homePageApi.getMobileBanner(sharedPreferenceManager.store!!, bannerId)
    }

    suspend fun getHomeComponentData(componentIds: List<Int>) = BaseApi.apiCall {
        // It also throws when no store ID is stored.
        homePageApi.getHomePageComponentData(sharedPreferenceManager.store!!, BaseApi.getLocale(), componentIds)
    }

}
