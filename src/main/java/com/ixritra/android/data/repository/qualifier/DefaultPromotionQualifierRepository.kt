package com.ixritra.android.data.repository.qualifier

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.ApplyPromotionRequestBody
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.PromotionQualifierApi
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import promotionqualifier.PromotionQualifierRepository

/**
 * Implementation of [PromotionQualifierRepository] backed by [PromotionQualifierApi].
 */
class DefaultPromotionQualifierRepository(
    private val promotionQualifierApi: PromotionQualifierApi
) : PromotionQualifierRepository {

    override suspend fun applyPromotionByQualifier(voucherCodes: List<String>, qualifierItemHashKeys: ArrayList<String>, qualifiedItemHashKeys: String, tag1: String, tag2: String, bearer: String?): Any {
        // The body takes qualifier keys, then qualified keys, then voucher codes, which is not the
        // parameter order.
        val request = ApplyPromotionRequestBody(qualifierItemHashKeys, qualifiedItemHashKeys, voucherCodes)
        return BaseApi.apiCall {
            // A null bearer stays null instead of becoming "Bearer null"; "abc" becomes "Bearer
            // abc".
            promotionQualifierApi.updatePromotionQualifiers(
                bearer?.let { "Bearer $bearer" },
                tag1,
                tag2,
                request
            )
        }
    }

    /**
     * The bearer is optional here too, with the same null handling as above.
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
