/*
 * Waits the given milliseconds without blocking the thread, then requests the order status for the
 * source.
 */
package com.ixritra.android.page.checkout

import kotlinx.coroutines.delay

suspend fun DefaultCheckoutViewModel.verifyOrderStatusWithDelay(
    delayInMilliSeconds: Long,
    source: DefaultCheckoutViewModel.VerifyOrderSource
) {
    delay(delayInMilliSeconds)
    getOrderStatus(source)
}
