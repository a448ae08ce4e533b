package com.ixritra.android.page.cart

import android.os.Handler
import android.os.Looper
import app.cart.CartState
import catalog.isWebProduct
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import extensions.getViewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Класс для обработки обновления скидки в окне корзины
internal class CartQuantityPromotionHandler(private val viewModel: CartViewModel, private val cart: Cart) :
    (PromotionQualifier?) -> Unit {
    override fun invoke(promotionQualifier: PromotionQualifier?) {
        // Update hint
        viewModel.updatePromotionBanner(promotionQualifier)

        // Update free shipping hint
        viewModel.updateFreeShippingBanner(
            cart.freeShippingTierInfoUrl,
            cart.freeShippingTierThreshold,
            cart.cartItems,
            viewModel.countryCode
        )

        // Update current price and update editor type of the items
        val subTotalWithDiscount = cart.subTotalWithDiscount
        // The subtotal text is built on the calling thread, before the coroutine starts, from the
        // subtotal as it stands at invoke time.
        val subTotalText = viewModel.formatPrice(
            viewModel.countryCode,
            subTotalWithDiscount,
            viewModel.currencySymbol,
            viewModel.cartTimestamp
        )
        val items = cart.cartItems
        viewModel.getViewModelScope().launch(Dispatchers.IO) {
            // An empty cart skips the item work but still publishes the success state.
            if (items.isNotEmpty()) {
                // Load product families from database
                if (viewModel.cartItemList == null) {
                    // Product families are read from the database only once and then reused by
                    // later calls. An empty cart never triggers this load.
                    viewModel.cartItemList = viewModel.productMenuRepository.productMenuRoomDao.getAll()
                }

                // Resolve editor type and web product flag for each item
                for (item in items) {
                    // The editor type is set before the familyId check, so items with no family
                    // still get it.
                    item.cartProductDetail?.editorType = viewModel.updateCartItemsEditorType(item)
                    // Items with no familyId keep their previous webProduct value.
                    val familyId = item.cartProductDetail?.familyId ?: continue

                    // Map cart family to a product family and set property
                    item.cartProductDetail?.webProduct =
                        viewModel.cartItemList
                            ?.find { it.familyId == familyId }
                            ?.let { isWebProduct(it) }
                            ?: false
                }
            }

            // Publish the updated cart state on the main thread
            val state = CartState.ShowUpdateCartSuccessState(
                subTotalText,
                cart.cartItems,
                viewModel.countryCode,
                viewModel.currencySymbol,
                viewModel.cartTimestamp
            )
            // The coroutine runs on Dispatchers.IO, so the event value is assigned on the main
            // looper instead.
            Handler(Looper.getMainLooper()).post {
                viewModel.cartListEvents.value = state
            }
        }
    }
}
