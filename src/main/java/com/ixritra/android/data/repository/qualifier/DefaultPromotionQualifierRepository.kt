/*
 * Sends promotion-qualifier updates and reads through PromotionQualifierApi, wrapping each call in
 * BaseApi.apiCall to give an ApiResult. Both methods take an optional bearer token and pass tag1
 * and tag2 through unchanged.
 */
package com.ixritra.android.data.repository.qualifier

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.ApplyPromotionRequestBody
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.PromotionQualifierApi
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import promotion.PromotionQualifierRepository

/**
 * Implementation of [PromotionQualifierRepository] backed by [PromotionQualifierApi].
 */
class DefaultPromotionQualifierRepository(
    private val promotionQualifierApi: PromotionQualifierApi
) : PromotionQualifierRepository {

    /**
     * The nullable lists and voucherCode go into the body as given, with no filtering or checks
     * here.
     */
    override suspend fun applyPromotionByQualifier(productHashKey: List<String?>, promotionProjects: List<String?>?, voucherCode: String?, tag1: String, tag2: String, bearer: String?): ApiResult<Any> {
        // The body takes the qualifier items' keys, then the selected qualified item's key, then the
        // voucher code, which is not the parameter order.
        val request = ApplyPromotionRequestBody(promotionProjects, productHashKey, voucherCode)
        return BaseApi.apiCall {
            promotionQualifierApi.updatePromotionQualifiers(
                bearer?.let { "Bearer $bearer" },
                tag1,
                tag2,
                request
            )
        }
    }

    /**
     * Uses the same optional-header handling as applyPromotionByQualifier.
     */
    override suspend fun fetchPromotionQualifier(tag1: String, tag2: String, bearer: String?): ApiResult<PromotionQualifier> {
        return BaseApi.apiCall {
            promotionQualifierApi.getPromotionQualifiers(
                bearer?.let { "Bearer $bearer" },
                tag1,
                tag2
            )
        }
    }
}
