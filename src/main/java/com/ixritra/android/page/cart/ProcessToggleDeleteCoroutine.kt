package com.ixritra.android.page.cart

/**
 * Coroutine body of the delete toggle: removes the cart items.
 */
internal suspend fun CartViewModel.processToggleDeleteCoroutine() {
    processRemovingCartItems()
}
