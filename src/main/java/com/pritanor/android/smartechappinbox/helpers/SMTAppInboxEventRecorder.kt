package com.pritanor.android.smartechappinbox.helpers

import android.content.Context
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import java.lang.ref.WeakReference

/**
 * Records what the user did with a message (viewed, clicked, deleted) as its stored status.
 */
class SMTAppInboxEventRecorder private constructor(private val context: Context) {

    /**
     * Raises the stored status of the message; actionUrl names the link a click followed, if any.
     */
    fun recordInboxEvent(trid: String, actionUrl: String?, status: Int) {
        val changed = SMTAppInboxDatabaseService.getInstance(WeakReference(context))
            .`updateInboxMessageStatus$SmartechAppInbox_prodRelease`(trid, status)
        SMTLogger.d("SMTAppInboxEventRecorder", "event $status for $trid ${actionUrl ?: ""}: stored $changed")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): SMTAppInboxEventRecorder =
            SMTAppInboxEventRecorder(context.applicationContext)
    }
}
