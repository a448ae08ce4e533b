package repository

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.memberrefferal.ReferralProgram

/**
 * The member referral program of the signed-in user: its page and the invite status.
 */
interface ReferralRepository {
    suspend fun getReferralProgram(): ApiResult<ReferralProgram>

    suspend fun updateStatus(referralCode: String?): ApiResult<Boolean>
}
