package com.pritanor.android.smartechappinbox.network.listeners

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData

/**
 * Told of the progress and the result of an inbox request.
 */
interface SMTInboxCallback {
    fun onInboxSuccess(inboxData: MutableList<SMTInboxMessageData>?)

    fun onInboxFail()

    fun onInboxProgress()
}
