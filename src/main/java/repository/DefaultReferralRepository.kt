package repository

import app.support.AppPreferences
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.MemberReferralApi
import com.ixritra.android.data.model.memberrefferal.ReferralProgram
import com.ixritra.android.util.LocaleManager

/**
 * Calls MemberReferralApi with the stored user's token, the selected store and the app's language.
 * Without a signed-in user, a store or a referral code it answers a Failure and sends nothing.
 */
class DefaultReferralRepository(
    private val api: MemberReferralApi,
    private val appPreferences: AppPreferences
) : ReferralRepository {

    override suspend fun getReferralProgram(): ApiResult<ReferralProgram> {
        val token = appPreferences.user?.token ?: return ApiResult.Failure(errors = null, errorCode = null)
        val store = appPreferences.store ?: return ApiResult.Failure(errors = null, errorCode = null)
        return api.getReferralProgram(token, store, LocaleManager.getLanguageCode2())
    }

    override suspend fun updateStatus(referralCode: String?): ApiResult<Boolean> {
        val token = appPreferences.user?.token ?: return ApiResult.Failure(errors = null, errorCode = null)
        val store = appPreferences.store ?: return ApiResult.Failure(errors = null, errorCode = null)
        if (referralCode == null) return ApiResult.Failure(errors = null, errorCode = null)
        return api.updateInviteStatus(token, store, LocaleManager.getLanguageCode2(), referralCode)
    }
}
