/*
 * Lists four payment states: success, verifying, failed and cancelled.
 */
package com.ixritra.android.page.orders.confirmation

enum class PaymentStatus {
    SUCCESS,
    VERIFYING,
    FAILED,
    CANCELLED;
}
