/*
 * Wraps four AccountApi calls as HTTP requests. Each method builds a Bearer header from the user's
 * token and runs one API call inside BaseApi.apiCall, which gives the method's ApiResult.
 * fetchUserList, signIn and signUp call the BelnoMexApi held in globalShippingCreditsApi. The two
 * fields are read-only and no other state is kept, so the calls have no required order.
 */
package com.ixritra.android.data.repository.globalshippingcredits

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.BelnoMexApi
import com.ixritra.android.data.api.BelnoMexTransactionsResponse
import com.ixritra.android.data.api.SubscriptionApi
import com.ixritra.android.data.model.User
import app.account.api.AccountApi
import com.ixritra.android.data.api.BelnoMex
import com.ixritra.android.data.model.GlobalBelnoMex
import com.ixritra.android.data.model.GlobalBelnoMexSummary

class DefaultGlobalShippingCreditsRepository(
    private val globalShippingCreditsApi: BelnoMexApi,
    private val belnoMexApi: SubscriptionApi
) : AccountApi {

    /**
     * page and pageSize go to the request unchanged, with no range check here.
     */
    override suspend fun fetchUserList(page: Int, pageSize: Int, tag1: String?, tag2: String?, user: User): ApiResult<BelnoMexTransactionsResponse> {
        // !! throws when user.token is null. It runs before apiCall, so that throw happens
        // outside the apiCall block. A token "abc" gives "Bearer abc".
        val bearer = "Bearer ${user.token!!}"
        return BaseApi.apiCall {
            globalShippingCreditsApi.getBelnoMexTransactions(
                bearer,
                tag1!!,
                tag2!!,
                page,
                pageSize
            )
        }
    }

    /**
     * Returns the list from getBelnoMex. tag1 and tag2 are non-null here, so only a null token can
     * throw.
     */
    override suspend fun signIn(user: User, tag1: String, tag2: String): ApiResult<List<GlobalBelnoMex>> {
        val bearer = "Bearer ${user.token!!}"
        return BaseApi.apiCall {
            globalShippingCreditsApi.getBelnoMex(
                bearer,
                tag1,
                tag2
            )
        }
    }

    override suspend fun signUp(user: User, tag1: String, tag2: String): ApiResult<GlobalBelnoMexSummary> {
        // Same header rule as fetchUserList: a null token throws before any request is made.
        val bearer = "Bearer ${user.token!!}"
        return BaseApi.apiCall {
            globalShippingCreditsApi.getBelnoMexSummary(
                bearer,
                tag1,
                tag2
            )
        }
    }

    /**
     * Unlike the other methods, this one calls the SubscriptionApi held in belnoMexApi, not
     * globalShippingCreditsApi.
     */
    override suspend fun requestPasswordReset(user: User, tag1: String, tag2: String): ApiResult<List<BelnoMex>> {
        // Same header rule: a null token throws before apiCall runs.
        val bearer = "Bearer ${user.token!!}"
        return BaseApi.apiCall { belnoMexApi.getUserSubscriptions(bearer, tag1, tag2) }
    }
}
