/*
 * Closed set of three navigation cases, each carrying one link; country selection holds a String,
 * the other two a Uri.
 */
package app.deeplink

import android.net.Uri

sealed class DeeplinkNavigation {

    data class NavigateToDeeplinkIntent(
        val uri: Uri
    ) : DeeplinkNavigation()

    data class NavigateToCountrySelection(
        val uri: String
    ) : DeeplinkNavigation()

    data class NavigateToLoginActivityForClaimVoucher(
        val uri: Uri
    ) : DeeplinkNavigation()
}
