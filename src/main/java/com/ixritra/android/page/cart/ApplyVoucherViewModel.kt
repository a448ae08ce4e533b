/*
 * Backs the apply-voucher screen with four LiveData streams: dialog events, the selected cart
 * item's state, pages of vouchers and claimed codes. Most calls first read the user's token (and
 * the store where needed) and return silently when one is missing. Then they run the network call
 * on Dispatchers.IO and post results back with setValueOnMainThread. A cart item chosen with
 * SetSelectedCartItem stays selected for later claims and voucher replacements. claimVoucher and
 * replaceCartItemVoucher both end by calling applyVoucher, so its progress, error and dismiss
 * events follow theirs.
 */
package com.ixritra.android.page.cart

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.type.VoucherStatus
import com.ixritra.android.util.setValueOnMainThread
import extensions.getString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The apply-voucher screen: lists the user's active vouchers page by page, applies a typed or chosen code
 * to the cart (or, with a selected cart item, replaces that item's voucher), and claims a code into the
 * wallet.
 */
class ApplyVoucherViewModel(application: Application) : BaseVoucherViewModel(application) {

    /**
     * These are one-shot screen messages, but the LiveData keeps the latest one, so an observer
     * attached later still receives it.
     */
    sealed class DialogEvent {
        data class ShowProgressDialog(@JvmField val title: String?, @JvmField val message: String?) : DialogEvent()
        object HideProgressDialog : DialogEvent()
        /** The voucher is applied: the screen closes with an OK result. */
        object DismissDialog : DialogEvent()
        data class ApplyVoucherError(@JvmField val error: String?) : DialogEvent()
        data class ShowBasicDialog(@JvmField val title: String?, @JvmField val message: String?, @JvmField val showCancelButton: Boolean) : DialogEvent()
        data class ShowSaveToWalletDialog(@JvmField val message: String?) : DialogEvent()
        data class ShowGenericErrorDialog(@JvmField val errorMessage: String?, @JvmField val shouldDismissActivity: Boolean) : DialogEvent()
    }

    /**
     * Only replaceCartItemVoucher sets this state: Loading before the request, then Error or
     * Success.
     */
    sealed class CartItemState {
        object Loading : CartItemState()
        object Error : CartItemState()
        object Success : CartItemState()
    }

    sealed class VoucherAction {
        data class SetSelectedCartItem(val cartItemHashKey: String, val cartItemVoucherCode: String?) : VoucherAction()
        /** Replaces the selected cart item's voucher with [voucherCode]. */
        data class RemoveVoucher(val voucherCode: String) : VoucherAction()
    }

    /** One loaded page of active vouchers. */
    data class VoucherPage(val page: Int, val vouchers: List<Voucher>)

    val dialogEvents: LiveData<DialogEvent> = MutableLiveData()
    val cartItemStateLiveData: LiveData<CartItemState> = MutableLiveData()
    val vouchersLiveData: LiveData<VoucherPage> = MutableLiveData()
    /** The code claimed into the wallet. */
    val claimVoucherLiveData: LiveData<String> = MutableLiveData()

    /**
     * Set by SetSelectedCartItem and never cleared here. claimVoucher uses it to limit the applied
     * voucher to that one item.
     */
    private var selectedCartItemHashKey: String? = null
    private var selectedCartItemVoucherCode: String? = null

    /**
     * The repositories come from the app-wide component and are stored in fields the base class
     * declares.
     */
    init {
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        cartRepository = component.cartRepositoryProvider.get()
        productMenuRepository = component.productMenuRepositoryProvider.get()
        voucherRepository = component.createVouchersRepository()
    }

    private fun post(event: DialogEvent) = (dialogEvents as MutableLiveData).setValueOnMainThread(event)

    private fun token(): String? = userRepository.getUser()?.token

    private fun store(): String? = userRepository.sharedPreferenceManager.store

    /**
     * For example, getVouchers(2) asks for up to 10 active vouchers of page 2. If the reply has no
     * currentPage the page stays 2, and null vouchers become an empty list.
     */
    fun getVouchers(page: Int) {
        val token = token() ?: return
        val store = store() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = voucherRepository.getVouchers(token, store, VoucherStatus.ACTIVE, page, PAGE_SIZE)) {
                is ApiResult.Success -> (vouchersLiveData as MutableLiveData).setValueOnMainThread(
                    VoucherPage(result.data?.currentPage ?: page, result.data?.vouchers.orEmpty())
                )
                is ApiResult.Failure -> post(DialogEvent.ShowGenericErrorDialog(result.errors, false))
                ApiResult.Loading -> Unit
            }
        }
    }

    fun handleVoucherAction(action: VoucherAction) {
        when (action) {
            is VoucherAction.SetSelectedCartItem -> {
                selectedCartItemHashKey = action.cartItemHashKey
                selectedCartItemVoucherCode = action.cartItemVoucherCode
            }
            is VoucherAction.RemoveVoucher -> replaceCartItemVoucher(action.voucherCode)
        }
    }

    /**
     * Applies [voucherCode] to the items [itemsHashKey] names, or to every cart item when null. Success
     * closes the screen; a failure reports the server's message.
     */
    fun applyVoucher(voucherCode: String, itemsHashKey: List<String>?) {
        val token = token() ?: return
        val store = store() ?: return
        // The progress dialog is posted before the coroutine starts. HideProgressDialog is posted
        // once the request returns, before either outcome.
        post(DialogEvent.ShowProgressDialog(null, getString(R.string.dialog_title_loading)))
        viewModelScope.launch(Dispatchers.IO) {
            // Null means the whole cart: the keys of every cart project are read from the
            // repository.
            val hashKeys = itemsHashKey ?: cartRepository.getCartProjectIds()
            val response = cartRepository.applyVoucher(token, store, hashKeys, voucherCode)
            post(DialogEvent.HideProgressDialog)
            if (response.hasErrors()) {
                // All error messages are joined, one per line, into a single event.
                post(DialogEvent.ApplyVoucherError(response.errors?.joinToString("\n") { it.message }))
            } else {
                // The cart is fetched again before the dismiss event is posted.
                cartRepository.getCartFromApi(userRepository.getUser(), store)
                post(DialogEvent.DismissDialog)
            }
        }
    }

    /** Claims [voucherCode] into the wallet, then applies it when [applyAfterClaim]. */
    fun claimVoucher(voucherCode: String, applyAfterClaim: Boolean) {
        val token = token() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // On success the claimed code is posted first. With applyAfterClaim, the code is then
            // applied to the selected item alone, or to the whole cart when no item is selected.
            when (val result = voucherRepository.claimVoucher(token, voucherCode)) {
                is ApiResult.Success -> {
                    (claimVoucherLiveData as MutableLiveData).setValueOnMainThread(voucherCode)
                    if (applyAfterClaim) applyVoucher(voucherCode, selectedCartItemHashKey?.let { listOf(it) })
                }
                is ApiResult.Failure -> post(DialogEvent.ShowGenericErrorDialog(result.errors, false))
                ApiResult.Loading -> Unit
            }
        }
    }

    /** The selected item's present voucher is removed first when it has one; then [voucherCode] is applied to it. */
    private fun replaceCartItemVoucher(voucherCode: String) {
        // Without a selected item or a store, nothing happens and no state is posted.
        val hashKey = selectedCartItemHashKey ?: return
        val store = store() ?: return
        // The item is looked up on the calling thread, before the coroutine starts.
        val cartItem: CartItem? = cartRepository.getCartItemByProjectId(hashKey)
        val state = cartItemStateLiveData as MutableLiveData
        state.setValueOnMainThread(CartItemState.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            // The remove step runs only for a found item that has discounts. An item with none, or
            // no item found, goes straight to Success and the apply.
            if (cartItem != null && cartItem.discounts.isNotEmpty()) {
                val removed = cartRepository.removeVoucherForCartItem(userRepository.getUser(), store, cartItem, voucherCode)
                // Any result that is not Success, Loading included, stops here with Error, and the
                // new code is not applied.
                if (removed !is ApiResult.Success) {
                    state.setValueOnMainThread(CartItemState.Error)
                    return@launch
                }
            }
            state.setValueOnMainThread(CartItemState.Success)
            applyVoucher(voucherCode, listOf(hashKey))
        }
    }

    companion object {
        /**
         * The number of vouchers asked for per page.
         */
        private const val PAGE_SIZE = 10
    }
}
