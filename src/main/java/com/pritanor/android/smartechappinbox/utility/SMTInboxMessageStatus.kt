package com.pritanor.android.smartechappinbox.utility

/**
 * A message's status, ranked: a message only moves up this list.
 */
enum class SMTInboxMessageStatus(val value: Int, val key: String) {
    DELIVERED(1, "delivered"),
    VIEWED(2, "viewed"),
    CLICKED(3, "clicked"),
    DELETED(4, "deleted")
}
