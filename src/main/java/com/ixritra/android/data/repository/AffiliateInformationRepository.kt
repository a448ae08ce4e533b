package com.ixritra.android.data.repository

import android.app.Application
import com.ixritra.android.data.api.AffiliateInformationAPI
import com.ixritra.android.data.model.AffiliateInformation
import com.ixritra.android.data.model.AffiliateInformationVoucher
import com.ixritra.android.data.model.PaginationObject
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.Voucher
import app.di3.ErrorEvent
import app.ui2.SingleLiveEvent

/**
 * Each stream publishes status 3 before its request, then 1 on failure or 2 with the result.
 */
class AffiliateInformationRepository(application: Application) {

    val voucherList = SingleLiveEvent<ErrorEvent<PaginationObject<AffiliateInformationVoucher>>>()
    val affiliateInformation = SingleLiveEvent<ErrorEvent<AffiliateInformation>>()
    /**
     * Carries the promotion id alongside the collected voucher, so an observer can tell which
     * promotion it belongs to.
     */
    val voucherStatus = SingleLiveEvent<ErrorEvent<Pair<Int, Voucher>>>()

    /**
     * The API object is built on first use, not when the repository is constructed.
     */
    private val affiliateInformationAPI: Lazy<AffiliateInformationAPI> =
            lazy { AffiliateInformationAPI(application) }

    /**
     * Triggers the get affiliate info query.
     * @param affiliateId The affiliate id.
     */
    fun getAffiliateInfo(affiliateId: String?) {
        // Status 3 is published while the request runs, 1 on error and 2 with the result
        affiliateInformation.dispatchValue(ErrorEvent(3))
        val affiliateInformationCb: (String?, AffiliateInformation?) -> Unit = { e, affiliateInformation ->
            when {
                e != null -> this.affiliateInformation.dispatchValue(ErrorEvent(1, message = e))
                // A null result with no error still counts as failure; the message is null here,
                // because e is null on this branch.
                affiliateInformation == null -> this.affiliateInformation.dispatchValue(ErrorEvent(1, message = e))
                else -> this.affiliateInformation.dispatchValue(ErrorEvent(2, affiliateInformation))
            }
        }
        affiliateInformationAPI.value
                .getAffiliateInfo(affiliateId, affiliateInformationCb)
    }

    /**
     * Triggers the get voucher list query.
     * @param user The current user.
     * @param affiliateCode The affiliate code.
     * @param cursor The pagination cursor.
     */
    fun getVoucherList(user: User?, affiliateCode: String, cursor: String?) {
        // Without a user no request is made and status 3 is never published.
        if (user == null) {
            // Status 0 is published when there is no user
            voucherList.dispatchValue(ErrorEvent(0))
            return
        }
        voucherList.dispatchValue(ErrorEvent(3))
        val voucherListCb: (String?, PaginationObject<AffiliateInformationVoucher>?) -> Unit = { e, voucher ->
            when {
                e != null -> voucherList.dispatchValue(ErrorEvent(1, message = e))
                // A missing page with no error is published as status 1 without a message.
                voucher == null -> voucherList.dispatchValue(ErrorEvent(1))
                else -> voucherList.dispatchValue(ErrorEvent(2, voucher))
            }
        }
        // The user's token must be non-null, or this line throws.
        affiliateInformationAPI.value
                .getAffiliateVoucherList(user.token!!, affiliateCode, cursor ?: "", voucherListCb)
    }

    /**
     * Triggers the collect voucher mutation.
     * @param promotionId The promotion id, published together with the collected voucher.
     * @param token The token sent with the mutation.
     */
    fun collectVoucherStatus(promotionId: Int, token: String?) {
        voucherStatus.dispatchValue(ErrorEvent(3))
        val callback: (String?, Voucher?) -> Unit = { error: String?, voucher: Voucher? ->
            when {
                error != null -> voucherStatus.dispatchValue(ErrorEvent(1, message = error))
                // As with the error branch, a null voucher gives status 1, here with a null
                // message.
                voucher == null -> voucherStatus.dispatchValue(ErrorEvent(1, message = error))
                else -> voucherStatus.dispatchValue(ErrorEvent(2, Pair(promotionId, voucher)))
            }
        }
        affiliateInformationAPI.value
                .collectVoucher(promotionId, token, callback)
    }
}
