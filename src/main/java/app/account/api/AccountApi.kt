/*
 * Declares the suspending account calls: sign-in, sign-up, password reset and a paged, optionally
 * sorted user list. Each returns its payload wrapped in ApiResult, for the caller to unpack.
 */
package app.account.api

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BelnoMex
import com.ixritra.android.data.api.BelnoMexTransactionsResponse
import com.ixritra.android.data.model.GlobalBelnoMex
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.model.User

interface AccountApi {
    suspend fun signIn(user: User, email: String, password: String): ApiResult<List<GlobalBelnoMex>>

    suspend fun signUp(user: User, email: String, password: String): ApiResult<GlobalBelnoMexSummary>

    suspend fun requestPasswordReset(user: User, email: String, locale: String): ApiResult<List<BelnoMex>>

    /**
     * sortBy and sortOrder are nullable, so a caller may ask for a page with no sort, while page
     * and pageSize pick the slice.
     */
    suspend fun fetchUserList(
            page: Int,
            pageSize: Int,
            sortBy: String?,
            sortOrder: String?,
            user: User
    ): ApiResult<BelnoMexTransactionsResponse>
}
