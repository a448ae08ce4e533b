package promotion

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.qualifier.PromotionQualifier

/** The cart's promotion qualifier calls; the token is passed bare and may be absent. */
interface PromotionQualifierRepository {
    suspend fun applyPromotionByQualifier(
        productHashKey: List<String?>,
        promotionProjects: List<String?>?,
        voucherCode: String?,
        store: String,
        locale: String,
        token: String?,
    ): ApiResult<Any>

    suspend fun fetchPromotionQualifier(store: String, locale: String, token: String?): ApiResult<PromotionQualifier>
}
