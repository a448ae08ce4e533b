/*
 * Records the cart's projects as ordered, then stores their not-yet-completed batched queues in
 * batchedQueues, which followOrderedUploads counts against, and posts whether any remain.
 */
package com.ixritra.android.page.orders.confirmation

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.BatchedQueue

suspend fun OrderConfirmationViewModel.recordOrderAndClearCart() {

    orderRepository.storeOrderedProjects(cartRepository.getCartProjectIds())

    var queueList = emptyList<BatchedQueue>()
    if (cartRepository.cart != null) {
        val projectIds = cartRepository.getCartProjectIds()
        queueList = projectIds.mapNotNull {
            queueRepository.getBatchedQueue(it)
        }
    }

    queueList = queueList.filter { it.status != BatchedQueue.STATUS_COMPLETED }
    batchedQueues = queueList
    Handler(Looper.getMainLooper()).post {
        hasBatchedQueues.value = queueList.isNotEmpty()
    }
    // The cart is cleared last, since every step above reads its project ids.
    cartRepository.clearCart()
}
