/*
 * Collects queue messages on the main thread and counts those with status 2 whose project is in
 * batchedQueues, which recordOrderAndClearCart fills; when the count reaches the list size,
 * hasBatchedQueues turns false.
 */
package com.ixritra.android.page.orders.confirmation

import com.ixritra.android.page.orders.confirmation.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

suspend fun OrderConfirmationViewModel.followOrderedUploads() {
    queueRepository.messageLiveData.asFlow()
        .flowOn(Dispatchers.Main.immediate)
        .collect {
            if (it.status == 2) {
                var isProjectExist = false
                for (queue in batchedQueues) {
                    // This runs once per pass of the loop, so handled stays unset when
                    // batchedQueues is empty.
                    it.handled = true
                    if (queue.projectId == it.projectId) {
                        isProjectExist = true
                        break
                    }
                }

                if (isProjectExist) {
                    completedCount++
                    if (completedCount >= batchedQueues.size) {
                        hasBatchedQueues.value = false
                    }
                }
            }
        }
}
