package com.pritanor.android.smartechappinbox.utility

/**
 * The kind of stored message that the inbox lists.
 */
enum class SMTInboxMessageType(val value: Int) {
    INBOX_MESSAGE(1)
}
