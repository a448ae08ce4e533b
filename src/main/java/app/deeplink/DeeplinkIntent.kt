/*
 * Closed set of three cases, each holding one link; country selection keeps it as a String, the
 * others as a Uri.
 */
package app.deeplink

import android.net.Uri

sealed class DeeplinkIntent {
    data class StartDeeplinkIntent(
        val uri: Uri,
    ) : DeeplinkIntent()

    data class StartClaimVoucherDeeplinkIntent(
        val uri: Uri,
    ) : DeeplinkIntent()

    data class StartCountrySelection(
        val uri: String
    ) : DeeplinkIntent()
}
