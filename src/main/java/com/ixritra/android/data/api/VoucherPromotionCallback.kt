/*
 * Apollo callback that turns a collect voucher mutation result into a Voucher and reports it
 * through a two-argument callback. Failure and GraphQL errors pass a summary with a null voucher,
 * and success passes a null summary with the voucher. The api serves only as the context source
 * for the failure summary. When the response has neither errors nor data, the callback is not
 * invoked.
 */
package com.ixritra.android.data.api

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.gson.JsonParseException
import com.ixritra.android.CollectVoucherMutation
import com.ixritra.android.data.model.Voucher
import logging.Logger

class VoucherPromotionCallback(
    private val promotionId: Int,
    private val callback: (summary: String?, voucher: Voucher?) -> Unit,
    private val api: AffiliateInformationAPI
) : ApolloCall.Callback<CollectVoucherMutation.CollectVoucherData?>() {

    override fun onFailure(e: ApolloException) {
        Logger.logException(e, "Get $promotionId promotion id failed: ${e.message}")
        // The summary comes from ym.f_2.x, given the exception and the api's context.
        callback(ym.f_2.x(e, api.context), null)
    }

    override fun onResponse(response: Response<CollectVoucherMutation.CollectVoucherData?>) {
        // Any GraphQL error means the data is ignored and only the summary from ym.f_2.v is
        // reported.
        if (response.hasErrors()) {
            callback(ym.f_2.v(response), null)
        } else response.data?.let {
            try {
                // Fields are read from collectVoucher through safe calls, so a missing
                // collectVoucher gives a Voucher with all four fields null.
                val voucher = Voucher()
                voucher.voucherCode = it.collectVoucher?.voucherCode
                voucher.name = it.collectVoucher?.name
                voucher.expiryDate = it.collectVoucher?.expiryDate
                voucher.description = it.collectVoucher?.description
                callback(null, voucher)
            } catch (ex: JsonParseException) {
                Logger.logError("collectVoucherStatus failed: ${ex.localizedMessage}")
                callback(ex.localizedMessage, null)
            }
        }
    }
}
