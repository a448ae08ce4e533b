package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixritra.android.util.launchDeeplink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Finds the app's own deep links in attribution data and opens them. A deep link is either in the
 * app's scheme or in its web form, whose path after the prefix is the app link's host and query.
 */
object DeepLinkUtil {
    private const val APP_SCHEME = "pbww://"
    private const val WEB_DEEPLINK_PREFIX = "https://links.example/deeplink/"
    const val DISCOVER_DEEPLINK_URL = "pbww://discover"

    /** True when [text] holds one of the app's deep links. */
    fun isApplicableDeeplink(text: String): Boolean =
        text.contains(APP_SCHEME) || text.contains(WEB_DEEPLINK_PREFIX)

    /**
     * The first deep link in [response], up to the next blank or quote, in the app's scheme. A
     * response without one is returned as it is.
     */
    fun getDeeplinkFromAPIResponse(response: String): String {
        val start = listOf(response.indexOf(APP_SCHEME), response.indexOf(WEB_DEEPLINK_PREFIX))
            .filter { it >= 0 }
            .minOrNull() ?: return response
        val link = response.substring(start).takeWhile { !it.isWhitespace() && it != '"' }
        return link.replace(WEB_DEEPLINK_PREFIX, APP_SCHEME)
    }

    /** The screen that [uri] opens; the app's own router decides, so openExternally changes nothing. */
    fun getPendingIntentForDeeplink(context: Context, uri: Uri, openExternally: Boolean): Intent =
        DeepLinkRouter.resolveIntent(context, uri)

    /**
     * Opens [deeplink] (with the query of [link], see launchDeeplink) when it is one of the app's
     * links; anything else is ignored.
     */
    fun launchDeeplinkIfApplicable(link: String, deeplink: String, shortLink: String?, context: Context, openExternally: Boolean) {
        if (!isApplicableDeeplink(deeplink)) return
        GlobalScope.launch(Dispatchers.Main) {
            launchDeeplink(link, deeplink, shortLink, context, openExternally)
        }
    }
}
