package app.di3

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.FreePrintsTransactionResponse
import com.ixritra.android.data.model.FreePrints

/** The free prints calls of the main and history screens; tokens are passed bare. */
interface FreePrintsRemote {
    suspend fun claimSharerAction(shareId: String, sharerId: String, token: String): ApiResult<Any>
    suspend fun claimAction(token: String, claimId: Int): ApiResult<Any>
    suspend fun getTransactions(userId: String, pageNumber: Int, pageSize: Int, languageCode: String, token: String): ApiResult<FreePrintsTransactionResponse>
    suspend fun getFreePrints(token: String, userId: String): ApiResult<FreePrints>
}
