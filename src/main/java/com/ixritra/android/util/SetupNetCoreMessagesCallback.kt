/*
 * Inbox callback whose success, failure and progress handlers are all empty, so any inbox result
 * it receives is ignored.
 */
package com.ixritra.android.util

import com.pritanor.android.smartechappinbox.network.listeners.SMTInboxCallback
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData

class SetupNetCoreMessagesCallback : SMTInboxCallback {
    override fun onInboxSuccess(inboxData: MutableList<SMTInboxMessageData>?) {
    }

    override fun onInboxFail() {
    }

    override fun onInboxProgress() {
    }
}
