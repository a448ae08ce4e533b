package com.pritanor.android.smartechappinbox.utility

object SMTInboxUtility {
    /**
     * The rank of a status name, e.g. "viewed" gives 2; an unknown or null name gives 0.
     */
    @JvmStatic
    fun getIntInboxStatusFromString(status: String?): Int =
        SMTInboxMessageStatus.values().firstOrNull { it.key.equals(status, ignoreCase = true) }?.value ?: 0

    /**
     * The status name of a rank, e.g. 2 gives "viewed"; an unknown rank gives "delivered".
     */
    @JvmStatic
    fun getInboxStatusStringFromInt(status: Int): String =
        SMTInboxMessageStatus.values().firstOrNull { it.value == status }?.key ?: SMTInboxMessageStatus.DELIVERED.key
}
