/*
 * Maps an Apollo GraphQL voucher query result onto the app's VouchersResponse model and hands it
 * to the (error, data) callback. GraphQL errors are summarised by AppUtils. Otherwise each
 * non-null item of the voucher page becomes a Voucher, flagged active or not according to the
 * status the query was made with. Failures are logged through BaseApi.logApiException under the
 * operation name, and only a failure with a cause produces a user-facing message.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.gson.JsonParseException
import com.ixritra.android.VoucherQuery
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VouchersResponse
import com.ixritra.android.type.VoucherStatus
import logging.Logger

class VoucherQueryCallback(
    private val api: VoucherApi,
    private val query: VoucherQuery,
    private val callback: (String?, Any?) -> Unit,
    private val status: VoucherStatus
) : ApolloCall.Callback<VoucherQuery.Data>() {

    override fun onResponse(dataResponse: Response<VoucherQuery.Data>) {
        if (dataResponse.hasErrors()) {
            callback(AppUtils.buildErrorSummary(dataResponse), null)
        } else {
            val data = dataResponse.data
            if (data != null) {
                try {
                    val voucherResponse = VouchersResponse().apply {
                        val vouchersList = mutableListOf<Voucher>()
                        // Taken here, outside the nested receivers, because inside Voucher().apply
                        // the name status resolves to the Voucher's own property rather than this
                        // callback's parameter.
                        val isActiveVoucher = status == VoucherStatus.ACTIVE
                        with(data.vouchers.fragments.voucherPage) {
                            // The label is required: inside with, a bare currentPage would refer
                            // to the page fragment's property, not to the VouchersResponse being
                            // built.
                            this@apply.currentPage = currentPage
                            items?.filterNotNull()?.forEach { item ->
                                vouchersList.add(Voucher().apply {
                                    name = item.name
                                    description = item.description
                                    voucherCode = item.code
                                    val statusCode = item.status
                                    // Matches enum names case-insensitively, so a server value
                                    // "expired" would match a constant named EXPIRED; a value with
                                    // no matching constant leaves status null.
                                    this.status = com.ixritra.android.data.model.VoucherStatus.values()
                                        .find { status -> status.name.equals(statusCode, true) }

                                    expiryDate = item.expiryDate
                                    terms = item.terms
                                    usedDate = item.usedDate
                                    logoUrl = item.logoUrl
                                    bannerUrls = item.bannerUrls?.filterNotNull()?.toList()
                                    this.isActiveVoucher = isActiveVoucher
                                })
                            }
                        }

                        vouchers = vouchersList
                    }
                    callback(null, voucherResponse)
                } catch (e: JsonParseException) {
                    Logger.error("Get Vouchers failed: " + e.localizedMessage)
                    callback(e.localizedMessage, null)
                }
            }
        }
    }

    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: "Get Vouchers Failed")
        safeLet(query.name().name(), e) { first, second ->
            BaseApi.logApiException(
                Exception(first.plus(" API Call Failed: ").plus(second.message)),
                first,
                second
            )
        }
        // Stays null when the exception has no cause, so the caller gets (null, null).
        var message: String? = null
        if (e.cause != null) {
            message = AppUtils.getErrorMessage(api.context, e.cause!!)
        }
        callback(message, null)
    }
}
