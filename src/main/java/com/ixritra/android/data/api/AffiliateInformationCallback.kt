/*
 * Apollo callback that turns an affiliate info query result into an AffiliateInformation and
 * reports it through a two-argument callback. Failure and GraphQL errors pass a summary with null
 * information, and success passes null summary with the built object. The api is used only for its
 * context when the failure summary is built. When the response has neither errors nor data, the
 * callback is not invoked.
 */
package com.ixritra.android.data.api

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.gson.JsonParseException
import com.ixritra.android.GetAffiliateInfoQuery
import com.ixritra.android.data.model.AffiliateInformation
import logging.Logger

class AffiliateInformationCallback(
    private val affiliateId: String,
    private val callback: (summary: String?, information: AffiliateInformation?) -> Unit,
    private val api: AffiliateInformationAPI
) : ApolloCall.Callback<GetAffiliateInfoQuery.GetAffiliateInfoData>() {

    override fun onFailure(e: ApolloException) {
        Logger.logException(e, "Get $affiliateId affiliate info failed: ${e.message}")
        // The summary comes from ym.f_2.x, given the exception and the api's context.
        callback(ym.f_2.x(e, api.context), null)
    }

    override fun onResponse(response: Response<GetAffiliateInfoQuery.GetAffiliateInfoData>) {
        // Any GraphQL error wins: the data is then ignored and only the summary from ym.f_2.v is
        // reported.
        if (response.hasErrors()) {
            callback(ym.f_2.v(response), null)
        } else response.data?.let {
            try {
                // Each field is read from affiliateShow with safe calls, so a missing
                // affiliateShow gives an object with all five fields null.
                val information = AffiliateInformation()
                information.affiliateLogo = it.affiliateShow?.affiliateGroupLogo
                information.affiliateBannerImage = it.affiliateShow?.affiliateBanner
                information.affiliateDescription = it.affiliateShow?.affiliateGroupDescription
                information.affiliateName = it.affiliateShow?.affiliateName
                information.affiliateAddress = it.affiliateShow?.affiliateAddress
                callback(null, information)
            } catch (ex: JsonParseException) {
                Logger.logError("GetAffiliateInfo failed: ${ex.localizedMessage}")
                callback(ex.localizedMessage, null)
            }
        }
    }
}
