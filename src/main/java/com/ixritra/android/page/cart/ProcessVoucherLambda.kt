package com.ixritra.android.page.cart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launches [processVoucherCoroutine] for the given store, hash key and voucher code.
 */
internal class ProcessVoucherLambda(
        private val viewModel: CartViewModel
) : Function3<String, String, String, Job> {

    /**
     * Every call launches in a new scope, so the returned Job is the only handle for cancelling
     * it.
     */
    override fun invoke(store: String, hashKey: String, voucherCode: String): Job = CoroutineScope(Dispatchers.IO).launch {
        processVoucherCoroutine(viewModel, store, hashKey, voucherCode)
    }
}
