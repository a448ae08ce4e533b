package app.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.inbox.CTInboxActivity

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

        // If h yields null, nothing is launched.
        val instance = CleverTapAPI.getDefaultInstance(context, null) ?: return
        val defaultConfig = q7.k_2()

        // The inbox field is read under the lock on instance.b_5.f.c; with none, the method
        // returns before any intent is built.
        synchronized(instance.b_5.f.c) {
            if (instance.b_5.h.e == null) {
                instance.g()
                com.clevertap.android.sdk.b_2.e(instance.f(), "Notification Inbox not initialized")
                return
            }
        }
        val styleConfig = q7.k_2(defaultConfig)

        val bundle = Bundle()
        bundle.putParcelable("config", instance.b_5.a)

        val intent = Intent(instance.a, CTInboxActivity::class.java)
        intent.putExtra("styleConfig", styleConfig)
        intent.putExtra("configBundle", bundle)

        // Any failure, including no current activity, is passed to b_2.k instead of propagating to
        // the caller.
        try {
            val activity = q7.u_2.r() ?: throw IllegalStateException("Current activity reference not found")

            activity.startActivity(intent)
            com.clevertap.android.sdk.b_2.a("Displaying Notification Inbox")
        } catch (t: Throwable) {
            com.clevertap.android.sdk.b_2.k("Please verify the integration of your app. It is not setup to support Notification Inbox yet.", t)
        }
    }
}
