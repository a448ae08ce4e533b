/*
 * After a layout pass, sets the cart container's minimum height to half the cart list's height,
 * then unregisters itself.
 */
package app.cart.callbacks

import android.view.ViewTreeObserver
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.widgets.LottieSwipeRefreshLayout

class MinHeightLayoutListener(private val fragment: CartFragment,
                              private val layout: LottieSwipeRefreshLayout): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // For example, a list 801 pixels tall gives 400, because integer division drops the
        // remainder.
        fragment.binding.cartContainer.minHeight = fragment.binding.cartList.height / 2
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
