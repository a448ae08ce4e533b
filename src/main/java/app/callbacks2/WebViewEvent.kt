/*
 * Web view page start and finish, with nullable URLs, and deep links to handle.
 */
package app.callbacks2

import android.net.Uri

sealed class WebViewEvent {
    data class PageStartedLoading(val url: String?) : WebViewEvent()
    data class PageFinishedLoading(val url: String?) : WebViewEvent()
    data class ProcessDeeplink(val uri: Uri) : WebViewEvent()
}
