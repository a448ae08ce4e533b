package app.support

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI

object CleverTapInboxLauncher {
    /**
     * Sets up the notification inbox of the default CleverTap instance, which openInbox needs.
     */
    @JvmStatic
    fun integrateCleverTap(context: Context) {
        CleverTapAPI.getDefaultInstance(context)?.initializeInbox()
    }

    @JvmStatic
    fun openInbox(context: Context?) {
        if (context == null) {
            return
        }
        // Without a default instance nothing is shown.
        CleverTapAPI.getDefaultInstance(context, null)?.showAppInbox()
    }
}
