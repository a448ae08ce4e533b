/*
 * Validates deep-link URLs by their partner and category query parameters against a cached partner
 * list, and wraps two PartnersApi calls in BaseApi.apiCall, each also sending LocaleManager's
 * two-letter language code. The partners field must be set from outside before any URL can match,
 * since nothing here assigns it.
 */
package com.ixritra.android.data.repository

import android.net.Uri
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.PartnersApi
import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.model.PartnerCategoryProductsResponse
import com.ixritra.android.data.model.Partners
import com.ixritra.android.util.LocaleManager

class PartnerRepository(private val partnerApi: PartnersApi) {

    /**
     * While null, matchesPartnerUrl returns false for every URL.
     */
    var partners: List<Partner>? = null

    // A category is only checked when the matching partner has exactly one category;
    // without a category parameter any valid partner with the given code matches.
    fun matchesPartnerUrl(url: String): Boolean {
        val partnerCode = Uri.parse(url).getQueryParameter("partner")
        val categoryCode = Uri.parse(url).getQueryParameter("category")

        if (partnerCode == null || this.partners == null) {
            return false
        }

        // Valid partners always have at least one category, so a partner found here never reaches
        // the empty-list branch below.
        val partner = if (categoryCode == null) null else this.partners!!.firstOrNull {
            it.code == partnerCode && isValidPartner(it)
        }

        return partner?.categories?.let {
            if (it.isEmpty()) {
                false
            } else if (it.size == 1) {
                it.any { p ->
                    p.code == categoryCode
                }
            } else {
                true
            }
        } ?: let {
            partners?.any {
                it.code == partnerCode && isValidPartner(it)
            } ?: false
        }
    }

    suspend fun getPartners(language: String): ApiResult<Partners> {
        return BaseApi.apiCall {
            // Sends both the caller's language and the locale's two-letter code.
            partnerApi.getPartners(language, LocaleManager.getLanguageCode2())
        }
    }

    /** One page of a partner category's products; the store code is the saved store token. */
    suspend fun getPartnerProductSize(storeCode: String,
                                      partnerId: Int,
                                      categoryId: Int,
                                      page: Int,
                                      limit: Int): ApiResult<PartnerCategoryProductsResponse?> {
        return BaseApi.apiCall {
            partnerApi.getPartnerCategoryProducts(storeCode, LocaleManager.getLanguageCode2(), partnerId, categoryId, page, limit)
        }
    }

    companion object {
        @JvmStatic
        fun isValidPartner(partner: Partner): Boolean {
            // A partner with no id or no categories never matches a URL.
            return !partner.categories.isNullOrEmpty() && partner.id != null
        }
    }
}
