/*
 * Names three transaction kinds, NEW, USAGE and EXPIRED, with no extra data.
 */
package com.ixritra.android.data.api

enum class FreePrintsTransactionType {
    NEW,
    USAGE,
    EXPIRED;
}
