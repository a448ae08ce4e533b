package com.ixritra.android.util

import android.content.Context
import android.net.Uri
import app.support.DeepLinkRouter
import kotlinx.coroutines.delay

internal suspend fun launchDeeplink(uri: String, fallbackUri: String, shortLink: String?, context: Context, openExternally: Boolean) {
    // Waits 1.5 s before opening the link; cancelling the calling coroutine during this wait means
    // nothing is launched.
    delay(1500)

    // Carry the query over to the fallback link; without a query, a non-OneLink short link maps the link to the app scheme
    var newUri = Uri.parse(uri).encodedQuery?.let { "$fallbackUri?$it" }
        ?: if (shortLink?.contains(".onelink") == true) fallbackUri else {
            uri.replace(
                "https://links.example/deeplink/",
                "pbww://"
            )
        }

    context.startActivity(DeepLinkRouter.resolveIntent(context, Uri.parse(newUri)))
}
