/*
 * Turns a click broadcast into navigation: the clickDeepLinkPath extra is parsed as a Uri,
 * resolved to an Intent by DeepLinkRouter and started from the receiver's context. Each extra key
 * that is missing is logged at verbose level.
 */
package com.ixritra.android.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.support.DeepLinkRouter
import com.ixritra.android.util.safeLet
import logging.Logger

class NetCoreDeeplinkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val bundle = intent?.extras

        // A null intent or one without extras skips both checks and logs nothing.
        if (bundle != null) {

            // retrieve path
            if (bundle.containsKey("clickDeepLinkPath")) {

                // Null if the stored value is not a String.
                val deeplinkPath = bundle.getString("clickDeepLinkPath")

                safeLet(context, deeplinkPath) { context, deeplinkValue ->
                    context.startActivity(DeepLinkRouter.resolveIntent(context, Uri.parse(deeplinkValue)))
                }
            } else {
                Logger.log(Log.VERBOSE, null, "Does not have deeplink path.")
            }

            // retrieve custom payload
            if (bundle.containsKey("clickCustomPayload")) {
                val customPayload = bundle.getString("clickCustomPayload")
            } else {
                Logger.log(Log.VERBOSE, null, "Does not have custom payload.")
            }
        }
    }
}
