/*
 * Wraps DorviriaApi calls for listing, adding to the cart, previewing, order lookup, verification
 * email and access changes, turning each into an ApiResult by running it inside BaseApi.apiCall.
 * Every request is built the same way: a bearer header from the user's token, the store code read
 * from preferences through getSavedToken, and the locale from BaseApi.getLocale. The methods share
 * no state beyond the injected api and preferences, so they can be called in any order.
 */
package com.ixritra.android.data.repository

import app.support.AppPreferences
import com.ixritra.android.data.api.AddToCartResponse
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.DorviriaApi
import com.ixritra.android.data.api.SendEmailResponse
import com.ixritra.android.data.api.SetAccessLevelRequestBody
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.DorviRiaAccessDetails
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.DorviriaOrderResponse
import com.ixritra.android.data.model.User
import com.ixritra.android.util.AnalyticsManager
import java.net.ProtocolException

class DorviRiaRepository(
    private val dorviRiaApi: DorviriaApi,
    private val sharedPreferenceManager: AppPreferences,
    val analyticsManager: AnalyticsManager,
    productMenuRepository: ProductMenuRepository
) {
    suspend fun getDorviriaList(
        user: User?,
        page: Int,
        filter: String,
    ) = BaseApi.apiCall {
        // The !! means a null user or token throws NullPointerException inside the block handed to
        // apiCall. The limit is sent as null, and filter goes out as the type.
        dorviRiaApi.getDorviriaList(
            accessToken = "Bearer ${user?.token!!}",
            storeCode = getSavedToken(),
            languageCode = BaseApi.getLocale(),
            page = page,
            limit = null,
            type = filter,
        )
    }

    suspend fun addDorviriaToCart(
        user: User?,
        dorviriaId: String,
    ): ApiResult<AddToCartResponse?> = BaseApi.apiCall {
        // Unlike the listing call, this token has no !!, so a null user or token is interpolated
        // into the header as the text "Bearer null".
        dorviRiaApi.addToCart(
            accessToken = "Bearer ${user?.token}",
            storeCode = getSavedToken(),
            languageCode = BaseApi.getLocale(),
            file = dorviriaId
        )
    }

    suspend fun getDorviRiaContent(
        user: User?,
        dorviRiaId: String,
        templateId: String
    ): ApiResult<DorviriaDetails?> {
        // With no user or token the bearer stays null, and orEmpty then sends an empty
        // authorization header instead of throwing.
        val bearer = user?.token?.let { "Bearer $it" }
        val apiCall = BaseApi.apiCall {
            dorviRiaApi.getPreview(
                accessToken = bearer.orEmpty(),
                storeCode = getSavedToken(),
                languageCode = BaseApi.getLocale(),
                filename = dorviRiaId,
                uuid = templateId
            )
        }
        // A ProtocolException is reported as an unauthorized (401) failure.
        if (apiCall is ApiResult.Failure && apiCall.rawException is ProtocolException) {
            // The failure's errors and exception are kept, and only the status code becomes 401.
            return ApiResult.Failure(apiCall.errors, 401, apiCall.rawException)
        }
        return apiCall
    }

    suspend fun getEPhotobooksByOrderId(
        user: User?,
        dorviriaId: String,
    ): ApiResult<DorviriaOrderResponse> {
        // The order id is passed through under the dorviriaId parameter name.
        val bearer = user?.token?.let { "Bearer $it" }
        return BaseApi.apiCall {
            dorviRiaApi.getOrderList(
                accessToken = bearer.orEmpty(),
                storeCode = getSavedToken(),
                languageCode = BaseApi.getLocale(),
                orderID = dorviriaId
            )
        }
    }

    /**
     * Every request reads the store code here. The !! throws NullPointerException when preferences
     * hold no store, before any request is sent.
     */
    fun getSavedToken(): String = sharedPreferenceManager.store!!

    suspend fun sendVerificationEmail(
        user: User?,
        email: String,
    ): ApiResult<SendEmailResponse?> = BaseApi.apiCall {
        // The email is passed as the emptyBody argument. The token uses !! as in getDorviriaList,
        // so a null user or token throws.
        dorviRiaApi.sendVerificationEmail(
            accessToken = "Bearer ${user?.token!!}",
            storeCode = getSavedToken(),
            languageCode = BaseApi.getLocale(),
            emptyBody = email
        )
    }

    suspend fun setDorviRiaAccess(
        user: User?,
        status: AccessStatus,
        fileId: String,
        emails: List<String>
    ): ApiResult<DorviRiaAccessDetails?> {
        // The saved store goes in the body as well as the path. The access level is the enum
        // constant's name in lower case, so a constant named PRIVATE is sent as "private".
        val requestBody = SetAccessLevelRequestBody(
            storeCode = getSavedToken(),
            acceessTypeCode = status.name.lowercase(),
            file = fileId,
            emails = emails
        )
        // getSavedToken is read a second time here for the path, so the path and the body both
        // take their store code from the same preference.
        return BaseApi.apiCall {
            dorviRiaApi.updateAccess(
                accessToken = "Bearer ${user?.token!!}",
                storeCode = getSavedToken(),
                languageCode = BaseApi.getLocale(),
                body = requestBody
            )
        }
    }
}
