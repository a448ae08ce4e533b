package com.pritanor.android.smartechappinbox.viewholders

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData

/**
 * A row holder that shows one message.
 */
interface SMTInboxViewHolder {
    fun bindView(notification: SMTInboxMessageData)
}
