package com.pritanor.android.smartechappinbox.utility

/**
 * What the inbox asks its local store for: a reload from the top or the next page.
 */
enum class SMTInboxLocalRequestType {
    PULLTOREFRESH,
    PAGINATION
}
