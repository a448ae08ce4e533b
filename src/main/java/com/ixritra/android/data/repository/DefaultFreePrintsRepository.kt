/*
 * Serves free-prints requests by passing each call straight to FreePrintsApi, prefixing the
 * caller's token with "Bearer " and wrapping the request in apiCall so every method returns an
 * ApiResult instead of a raw response. The only state is the injected API, so calls need no
 * particular order.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.BaseApi.Companion.apiCall
import com.ixritra.android.data.api.FreePrintsApi
import com.ixritra.android.data.api.FreePrintsTransactionResponse
import com.ixritra.android.data.model.FreePrints
import app.di3.FreePrintsRemote

class DefaultFreePrintsRepository(
    private val freePrintsApi: FreePrintsApi
) : FreePrintsRemote {
    override suspend fun claimSharerAction(
        shareId: String,
        sharerId: String,
        token: String
    ): ApiResult<Any> {
        // Arguments are positional, so sharerId goes before shareId here even though the method
        // declares shareId first.
        return apiCall { freePrintsApi.postShareLink("Bearer $token", sharerId, shareId) }
    }


    /**
     * The numeric claimId is passed through unchanged and the response body is typed as Any, so
     * callers should read only success or failure from the result.
     */
    override suspend fun claimAction(token: String, claimId: Int): ApiResult<Any> {
        return apiCall {
            freePrintsApi.claimFreePrintsReward(
                "Bearer $token",
                claimId
            )
        }
    }

    override suspend fun getTransactions(
        userId: String,
        pageNumber: Int,
        pageSize: Int,
        languageCode: String,
        token: String
    ): ApiResult<FreePrintsTransactionResponse> {
        return apiCall {
            // Named arguments keep each value matched to its parameter, whatever order the API
            // declares. As in getFreePrints, the userId fills the store segment.
            freePrintsApi.getFreePrintsHistory(
                authToken = "Bearer $token",
                storeCode = userId,
                language = languageCode,
                page = pageNumber,
                limit = pageSize
            )
        }
    }

    override suspend fun getFreePrints(token: String, userId: String): ApiResult<FreePrints> {
        return apiCall {
            // The language comes from BaseApi.getLocale(), not from the caller as in
            // getTransactions.
            freePrintsApi.getFreePrints("Bearer $token", userId, BaseApi.getLocale())
        }
    }
}
