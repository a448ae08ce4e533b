package com.ixritra.android.page.cart

import java.util.Collections.singletonList

/**
 * Silently applies the voucher code to the cart item with the given hash key
 * and clears the pending voucher afterwards.
 */
internal suspend fun processVoucherCoroutine(
        viewModel: CartViewModel,
        store: String,
        hashKey: String,
        voucherCode: String
) {
    viewModel.cartRepository.applyVoucherSilently(
            viewModel.userRepository.getUser(),
            store,
            singletonList(hashKey),
            voucherCode
    )
    // Reached only after the suspend call returns, so an exception there keeps the voucher for the
    // next refresh.
    viewModel.voucher = null
}
