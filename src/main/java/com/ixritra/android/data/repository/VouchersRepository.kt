/*
 * Wraps the voucher calls for a store. The voucher list comes through a GraphQL query and is
 * mapped into the app's Voucher model. Products and claims go through REST calls, each sending the
 * token as a Bearer header and returning what BaseApi.apiCall wraps. The three claimVoucher
 * overloads differ in their endpoint and body: a promotion id with a referral flag, a voucher code
 * with email options, or a promotion id with a voucher code.
 */
package com.ixritra.android.data.repository

import android.app.Application
import com.google.gson.JsonParseException
import com.ixritra.android.GetVouchersQuery
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.VouchersApi
import com.ixritra.android.data.model.ClaimVoucher
import com.ixritra.android.data.model.ClaimVoucherBody
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.data.model.VouchersResponse
import com.ixritra.android.type.VoucherStatus
import logging.Logger
import app.network3.GraphQlRequestBuilder
import app.util2.AppUtils

class VouchersRepository(
    application: Application,
    private val gqlClient: GraphQlRequestBuilder,
    val voucherApi: VouchersApi,
) {

    suspend fun getVouchers(
        token: String,
        store: String,
        voucherStatus: VoucherStatus,
        page: Int,
        pageLimit: Int,
    ): ApiResult<VouchersResponse> {
        val vouchersQuery = GetVouchersQuery(token, store, voucherStatus, page, pageLimit)
        val response = BaseApi.graphApiCall {
            gqlClient.buildRequest(
                "getVouchers",
            ).query(vouchersQuery)
        }
        // GraphQL errors take precedence, so any partial data that came with them is discarded.
        if (response.hasErrors()) {
            return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response), errorCode = null)
        }
        // A response with neither errors nor data gives a Failure with no message.
        val data = response.data ?: return ApiResult.Failure(errors = null, errorCode = null)
        return try {
            val vouchersResponse = VouchersResponse().apply {
                // Every mapped voucher's isActiveVoucher comes from the requested status, not from
                // the voucher's own status field.
                val activeVoucher = voucherStatus == VoucherStatus.ACTIVE
                val pageResult = data.getVouchers.fragments.voucherList
                this.currentPage = pageResult.currentPage
                // A null list becomes empty and null entries are dropped, so a page of [v1, null]
                // yields one voucher.
                val resultVouchers = pageResult.vouchers.orEmpty().filterNotNull()
                // A status that matches no model name leaves status null.
                this.vouchers = resultVouchers.map { pageVoucher ->
                    Voucher().apply {
                        name = pageVoucher.name
                        description = pageVoucher.description
                        voucherCode = pageVoucher.voucherCode
                        // the API status is matched against the model's names ignoring case
                        status = com.ixritra.android.data.model.VoucherStatus.values()
                            .find { it.name.equals(pageVoucher.status, ignoreCase = true) }
                        expiryDate = pageVoucher.expiryDate
                        terms = pageVoucher.promotionTnc
                        usedDate = pageVoucher.voucherUsedDate
                        logoUrl = pageVoucher.affiliateGroupLogoUrl
                        // A null banner list stays null, and null URLs inside it are removed.
                        bannerUrls = pageVoucher.promotionBannerUrls?.filterNotNull()?.toList()
                        isActiveVoucher = activeVoucher
                    }
                }
            }
            ApiResult.Success(vouchersResponse)
        } catch (e: JsonParseException) {
            Logger.error("Get Vouchers failed: ${e.localizedMessage}")
            ApiResult.Failure(errors = e.localizedMessage, errorCode = null)
        }
    }

    /**
     * Fetches the products that the voucher code applies to, for the given store and locale.
     */
    suspend fun useNowVoucher(
        token: String,
        store: String,
        locale: String,
        voucherCode: String,
    ): ApiResult<List<VoucherProducts>> {
        return BaseApi.apiCall {
            voucherApi.getVoucherProducts(
                "Bearer $token",
                store,
                locale,
                voucherCode,
            )
        }
    }

    /**
     * Claims the voucher of a promotion in the given store. isReferral marks a claim made from the
     * referral program page.
     */
    suspend fun claimVoucher(
        token: String,
        store: String,
        promotionId: String,
        isReferral: Boolean,
    ): ApiResult<ClaimVoucher?> {
        return BaseApi.apiCall {
            voucherApi.claimStoreVoucher(
                "Bearer $token",
                store,
                ClaimVoucher(promotionId = promotionId, fromReferralProgramPage = isReferral),
            )
        }
    }

    /**
     * Claims by voucher code alone, with no store. The email fields default to null and
     * sendEmailNow defaults to false. The result type is Void, so a success carries no body.
     */
    suspend fun claimVoucher(
        token: String,
        voucherCode: String,
        emailName: String? = null,
        emailAddress: String? = null,
        sendEmailNow: Boolean = false,
    ): ApiResult<Void> {
        return BaseApi.apiCall {
            voucherApi.claimVoucher(
                "Bearer $token",
                voucherCode,
                ClaimVoucherBody(
                    emailAddress = emailAddress,
                    emailName = emailName,
                    sendEmailNow = sendEmailNow,
                ),
            )
        }
    }

    /** Claims, in the given store, the voucher of a promotion named by its id and code (a claim link's). */
    suspend fun claimVoucher(token: String, store: String, promotionId: String?, voucherCode: String?): ApiResult<ClaimVoucher?> =
        BaseApi.apiCall {
            // Unlike the referral overload, this one sets voucherCode, leaves
            // fromReferralProgramPage at ClaimVoucher's default, and passes the nullable ids
            // through as given.
            voucherApi.claimStoreVoucher("Bearer $token", store, ClaimVoucher(voucherCode = voucherCode, promotionId = promotionId))
        }
}
