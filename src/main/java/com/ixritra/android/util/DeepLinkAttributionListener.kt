/*
 * Receives AppsFlyer attribution callbacks and turns the deep link they carry into an app launch
 * through DeepLinkUtil. Install conversion data and app-open attribution both read the af_dp, link
 * and host keys and hand them to launchDeeplinkIfApplicable. The install path runs only on a first
 * launch and passes true as the last argument, while the open path passes false. An attribution
 * failure whose message DeepLinkUtil accepts is converted and started directly as an activity;
 * other failures are only logged.
 */
package com.ixritra.android.util

import android.app.Application
import android.net.Uri
import app.support.DeepLinkUtil
import com.appsflyer.AppsFlyerConversionListener
import logging.Logger

class DeepLinkAttributionListener(val application: Application) :
    AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        conversionData?.let { data ->
            val context = application
            // Conversion values are typed Any, so af_dp is read with a safe cast; a value that is
            // not a String becomes null and no launch follows.
            val deeplink: String? = data["af_dp"] as? String
            Logger.debug(
                "onInstallConversionDataLoaded: data = $conversionData " +
                        "$deeplink "
            )

            // The launch happens only when is_first_launch equals the string "true"; an absent key
            // or any other value skips it.
            if (data["is_first_launch"] == "true") {
                deeplink?.let {
                    // A missing link becomes an empty string, while a missing host stays null and
                    // is passed on as null.
                    val deepLink = data["link"] as String? ?: ""
                    val deepLinkResponseToken = data["host"] as String?
                    DeepLinkUtil.launchDeeplinkIfApplicable(deepLink, deeplink, deepLinkResponseToken, context, true)
                }
            }
        } ?: Logger.info(
            "onInstallConversionDataLoaded conversionData is null"
        )
    }

    override fun onConversionDataFail(errorMessage: String?) {
        Logger.error(
            "On conversion data failed: $errorMessage"
        )
    }

    /**
     * These map values are already strings, so no casts are needed, and unlike the install path
     * there is no first-launch check.
     */
    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        attributionData?.let { data ->
            val context = application
            val deeplink = data["af_dp"]
            Logger.info(
                "onAppOpenAttribution: data = $attributionData $deeplink"
            )
            deeplink?.let {
                val deepLink = data["link"] ?: ""
                val deepLinkResponseToken = data["host"]
                DeepLinkUtil.launchDeeplinkIfApplicable(deepLink, deeplink, deepLinkResponseToken, context, false)
            }
        } ?: Logger.info(
            "onAppOpenAttribution conversionData is null"
        )
    }

    override fun onAttributionFailure(errorMessage: String?) {
        // The failure message itself is tested as a deep-link payload; when accepted, it is
        // converted to a URI and the intent built from it is started from the application context.
        if (DeepLinkUtil.isApplicableDeeplink(errorMessage!!)) {
            val contextToProcess = application
            val convertedDeepLink = DeepLinkUtil.getDeeplinkFromAPIResponse(errorMessage)
            val deeplinkData = Uri.parse(convertedDeepLink)
            contextToProcess.startActivity(DeepLinkUtil.getPendingIntentForDeeplink(contextToProcess, deeplinkData, false))
        } else {
            Logger.error(
                "On attribution failed: $errorMessage"
            )
        }
    }

}
