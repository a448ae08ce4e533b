/*
 * Backs the voucher screens by turning view actions into repository calls and publishing the
 * results as one-shot events on four streams: list state, dialogs and toasts, product-list state,
 * and navigation. Voucher lists are paged per status, and currentPages remembers the page the
 * server last returned for each status. Claiming a code shows progress, calls the repository, then
 * reloads the ACTIVE list from page 1. Using a voucher stores it in currentVoucher and fetches its
 * products. It keeps those the local product menu database knows, then routes to a product list, a
 * template or photo picker, or a web product, depending on how many remain and what kind they are.
 * Values reach the private mediators only on the main thread, through Handler posts or
 * setValueOnMainContext.
 */
package com.ixritra.android.page.vouchers

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import extensions.getString
import app.util2.AppUtils
import com.ixritra.android.util.safeLet
import app.di.ServiceLocator
import app.voucher.VoucherAction
import app.voucher.VoucherEffect
import app.voucher.VoucherNavigation
import app.voucher.VoucherProductsState
import app.voucher.VoucherState
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.data.model.isWebProduct
import com.ixritra.android.page.cart.BaseVoucherViewModel
import com.ixritra.android.type.VoucherStatus
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.setValueOnMainContext
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VouchersViewModel(application: Application) : BaseVoucherViewModel(application) {

    /**
     * Last page loaded per voucher status; a missing entry counts as page 1. It is written from
     * the IO coroutine in getVouchers as well as from the thread that calls processVoucherAction.
     */
    private val currentPages: HashMap<VoucherStatus, Int> = HashMap()
    /**
     * Set by UseNow before the request is sent. When the server asks for validation, its code is
     * read back for RequestMobileVerification, and it is cleared once a non-empty product list
     * comes back.
     */
    private var currentVoucher:  Voucher? = null

    // region prop events
    var vouchersLiveData: LiveData<Event<VoucherState>> = MutableLiveData()
    /**
     * Like vouchersLiveData, these public streams are placeholders until init replaces them with
     * mapped views of the private mediators below, so observers must subscribe after construction.
     */
    var messageLiveData: LiveData<Event<VoucherEffect>> = MutableLiveData()
    var stateLiveData: LiveData<Event<VoucherProductsState>> = MutableLiveData()
    var navigationLiveData: LiveData<Event<VoucherNavigation>> = MutableLiveData()

    /**
     * Write side of the streams: each value set here reaches the matching public stream as a new
     * Event. Setting value requires the main thread, which is why every write is posted or
     * switched to the main context.
     */
    private val vouchersEvents = MediatorLiveData<VoucherState>()
    private val messageEvents = MediatorLiveData<VoucherEffect>()
    private val stateEvents = MediatorLiveData<VoucherProductsState>()
    private val navigationEvents = MediatorLiveData<VoucherNavigation>()
    // endregion

    private lateinit var analyticsManager: AnalyticsManager

    /** A value handed to the screens once: [getContentIfNotHandled] gives it to the first reader only. */
    class Event<out T>(private val content: T) {
        /**
         * Becomes true on the first getContentIfNotHandled call and can't be reset from outside.
         */
        var hasBeenHandled = false
            private set

        /**
         * With two observers, the first call returns the content and the second returns null, so a
         * dialog or navigation fires only once.
         */
        fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

        /**
         * Returns the content even if it was already handled, and doesn't mark it as handled.
         */
        fun peekContent(): T = content
    }

    init {
        // Every repository is assigned here before any action can run, because all action paths
        // read them.
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        cartRepository = component.cartRepositoryProvider.get()
        productMenuRepository = component.productMenuRepositoryProvider.get()
        voucherRepository = component.createVouchersRepository()
        analyticsManager = component.analyticsManagerProvider.get()

        // Each upstream value is wrapped in a fresh Event, so a value re-delivered to a new
        // observer (for example after a configuration change) is already handled if it was
        // consumed before.
        vouchersLiveData = vouchersEvents.map { Event(it) }
        messageLiveData = messageEvents.map { Event(it) }
        stateLiveData = stateEvents.map { Event(it) }
        navigationLiveData = navigationEvents.map { Event(it) }
    }

    /**
     * Drops the last values held by three of the mediators when the ViewModel is destroyed.
     */
    override fun onCleared() {
        vouchersEvents.value = null
        messageEvents.value = null
        navigationEvents.value = null
    }

    // region View Actions
    fun processVoucherAction(action: VoucherAction) {
        // Each branch either launches a coroutine or posts to the main looper, so the caller isn't
        // blocked by network or database work.
        when (action) {
            is VoucherAction.GetVoucher -> {
                // With isLoadMore true, the page after the stored one for that status is
                // requested.
                getVouchers(action.voucherStatus, action.isLoadMore)
            }

            is VoucherAction.RefreshVoucherList -> {
                // Resetting to 1 and passing loadMore false requests page 1, which also shows the
                // full Loading state rather than the load-more footer.
                currentPages[action.voucherStatus] = 1
                getVouchers(action.voucherStatus, false)
            }

            is VoucherAction.SetupVoucherInput -> {
                // The code input is shown only on the ACTIVE tab.
                val shouldShowVoucherInput = action.voucherStatus == VoucherStatus.ACTIVE
                Handler(Looper.getMainLooper()).post { vouchersEvents.value = VoucherState.ToggleVoucherInput(shouldShowVoucherInput, action.voucherStatus) }
            }

            is VoucherAction.ClaimVoucher -> {
                val voucherCode = action.voucherCode
                // Blank or whitespace-only codes are ignored without showing any dialog.
                if (voucherCode.trim().isNotEmpty()) {
                    val progressDialog = VoucherEffect.ShowProgressDialog(
                            getString(R.string.dialog_title_loading),
                            VoucherStatus.ACTIVE,
                            getString(R.string.dialog_title_loading))
                    Handler(Looper.getMainLooper()).post { messageEvents.value = progressDialog }
                    val store = userRepository.sharedPreferenceManager.store
                    val token = userRepository.getUser()?.token
                    safeLet(store, token) { store, token ->
                        viewModelScope.launch(Dispatchers.IO) {
                            // Loading is handled like a failure. A Failure's errors text is shown
                            // when present, otherwise the generic something-went-wrong message.
                            when (val apiResult = voucherRepository.claimVoucher(token, voucherCode)) {
                                is ApiResult.Failure, ApiResult.Loading -> {
                                    val title = getString(R.string.general_oops)
                                    val message = (apiResult as? ApiResult.Failure)?.errors ?: getString(R.string.dialog_error_general_message_something_went_wrong)
                                    messageEvents.setValueOnMainContext(VoucherEffect.ShowDialog(title, message, VoucherStatus.ACTIVE))
                                }
                                is ApiResult.Success -> {
                                    // The page for ACTIVE is reset so the list reloads from page 1.
                                    currentPages[VoucherStatus.ACTIVE] = 1
                                    // getVouchers launches its own coroutine, so the toast and
                                    // dialog dismissal below are emitted without waiting for the
                                    // list to reload.
                                    getVouchers(VoucherStatus.ACTIVE, false)
                                    val message = getString(R.string.voucher_added_to_wallet)
                                    messageEvents.setValueOnMainContext(VoucherEffect.ShowClaimVoucherToast(message, VoucherStatus.ACTIVE))
                                    messageEvents.setValueOnMainContext(VoucherEffect.DismissDialog(VoucherStatus.ACTIVE))
                                }
                            }
                        }
                    }
                }
            }

            is VoucherAction.OnProductSizeClick -> {
                // The voucher code comes from the product-list state currently held, or "" if that
                // state isn't a ShowVoucherProduct.
                val voucherCode = (stateEvents.value as? VoucherProductsState.ShowVoucherProduct)?.voucherCode ?: ""
                // A size with no valueId does nothing.
                action.productSize.valueId?.let { valueId ->
                    viewModelScope.launch {
                        // The lookup suspends, so it runs in viewModelScope; a null family is
                        // ignored and nothing navigates.
                        getProductFamilyWithSelectedAttributes(valueId)?.let {
                            postProductFamily(it, voucherCode)
                        }
                    }
                }
            }

            is VoucherAction.OnWebProductClick -> {
                val voucherCode = (stateEvents.value as? VoucherProductsState.ShowVoucherProduct)?.voucherCode ?: ""
                val productConfig = action.productFamily.actionUrl
                // A missing actionUrl or displayName is sent as an empty string.
                val webProduct = VoucherNavigation.NavigateToWebProductActivity(productConfig ?: "", action.productFamily.displayName
                        ?: "", voucherCode, action.voucherProducts.attributes?.productConfig)
                Handler(Looper.getMainLooper()).post { navigationEvents.value = webProduct }
            }

            is VoucherAction.UseNow -> {
                // Both the voucher and its code must be non-null before anything is stored or
                // requested.
                action.voucher?.let { voucher ->
                    voucher.voucherCode?.let { code ->
                        currentVoucher = voucher
                        viewModelScope.launch { useNowVoucherStatus(voucher.name, code) }
                    }
                }
            }

            // these actions only require the analytics manager to be initialized
            is VoucherAction.Dismiss -> analyticsManager
            is VoucherAction.Retry -> analyticsManager
            is VoucherAction.Back -> analyticsManager
        }
    }
    // endregion

    // region Events emitter
    private fun getVouchers(status: VoucherStatus, loadMore: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Example: stored page 2 with loadMore gives page 3; no stored entry without loadMore
            // gives page 1.
            val currentPage = currentPages[status] ?: 1
            val page = if (loadMore) currentPage + 1 else currentPage
            // Without a store the coroutine ends before any state is emitted.
            val store = userRepository.sharedPreferenceManager.store ?: return@launch

            // The first page hides the empty state and shows the full Loading state; later pages
            // show only the load-more indicator.
            if (page <= 1) {
                vouchersEvents.setValueOnMainContext(VoucherState.ToggleEmptyState(false, status))
                vouchersEvents.setValueOnMainContext(VoucherState.Loading(status))
            } else {
                vouchersEvents.setValueOnMainContext(VoucherState.LoadMore(status))
            }

            // Pages hold up to 10 vouchers; a missing token is sent as an empty string.
            when (val response = voucherRepository.getVouchers(
                    token = userRepository.getUser()?.token ?: "",
                    store = store,
                    voucherStatus = status,
                    page = page,
                    pageLimit = 10
            )) {
                is ApiResult.Success -> {
                    // A success with no data returns without emitting any further state.
                    val data = response.data ?: return@launch
                    vouchersEvents.setValueOnMainContext(VoucherState.ToggleEmptyState(false, status))
                    vouchersEvents.setValueOnMainContext(VoucherState.Success(status))
                    // The server's page number replaces the stored one, so the next load-more
                    // counts from what the server actually returned.
                    data.currentPage?.let { page ->
                        currentPages[status] = page
                    }

                    data.vouchers?.let {
                        // Page 1 replaces the shown list. Any other value, including a null
                        // currentPage, appends to it.
                        val voucherEffect = if (data.currentPage == 1) {
                            VoucherEffect.ShowVouchers(it, status)
                        } else {
                            VoucherEffect.LoadMoreVouchers(it, status)
                        }
                        messageEvents.setValueOnMainContext(voucherEffect)
                    }
                }

                is ApiResult.Failure, ApiResult.Loading -> {
                    // The empty state appears only when the first page fails, so a failed
                    // load-more leaves the existing list visible.
                    vouchersEvents.setValueOnMainContext(VoucherState.ToggleEmptyState(page <= 1, status))
                    vouchersEvents.setValueOnMainContext(VoucherState.Error(status))
                    val errors = (response as? ApiResult.Failure)?.errors ?:
                        getString(R.string.dialog_error_general_message_something_went_wrong)

                    messageEvents.setValueOnMainContext(VoucherEffect.ShowErrorDialog(errors, status))
                }
            }
        }
    }
    // endregion

    private fun postProductFamily(startNavProductsStateObj: ProductFamily, voucherCode: String) {
        // The choice depends on the first size's showTemplate flag; missing sizes or a missing
        // flag lead to the photo picker.
        val hasTemplate = startNavProductsStateObj.productSizes?.firstOrNull()?.showTemplate ?: false
        val route = if (hasTemplate) {
            VoucherNavigation.NavigateToTemplateActivity(startNavProductsStateObj, voucherCode)
        } else {
            VoucherNavigation.NavigateToPhotoPickerActivity(startNavProductsStateObj, voucherCode)
        }

        Handler(Looper.getMainLooper()).post { navigationEvents.value = route }
    }

    private suspend fun useNowVoucherStatus(name: String?, voucherCode: String) {
        val message = getString(R.string.dialog_title_loading)
        // The progress dialog is posted before the request; each result branch below replaces or
        // dismisses it.
        Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowProgressDialog(message, VoucherStatus.ACTIVE, null) }

        when (val apiResult = voucherRepository.useNowVoucher(token = userRepository.getUser()?.token!!, store = userRepository.sharedPreferenceManager.store!!, locale = BaseApi.getLocale(), voucherCode = voucherCode)) {
            is ApiResult.Failure -> {
                apiResult.errors?.let {
                    // Errors containing "Need to validate", in any case, start mobile verification
                    // using currentVoucher's code rather than the voucherCode parameter.
                    if (it.contains("Need to validate", ignoreCase = true)) {
                        currentVoucher?.voucherCode?.let { voucherCode ->
                            Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.RequestMobileVerification(voucherCode, VoucherStatus.ACTIVE) }
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowErrorDialog(it, VoucherStatus.ACTIVE) }
                    }
                }
                // Together with the block above, a Failure produces exactly one effect:
                // verification, the server's error text, or a generic error dialog.
                if (apiResult.errors == null) {
                    Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowErrorDialog(null, VoucherStatus.ACTIVE) }
                }
            }
            is ApiResult.Loading -> {
                // Loading is treated as a generic error.
                Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowErrorDialog(null, VoucherStatus.ACTIVE) }
            }
            is ApiResult.Success -> {
                // A success without data only dismisses the progress dialog.
                val voucherProducts = apiResult.data ?: run {
                    Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                    return
                }
                // An empty product list sends the user home instead of showing products.
                if (voucherProducts.isNullOrEmpty()) {
                    Handler(Looper.getMainLooper()).post { navigationEvents.value = VoucherNavigation.ShowHome }
                    Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                    return
                }
                currentVoucher = null
                // Only products the local product menu database recognises are kept (see
                // getSupportedVoucherProducts).
                val supportedVoucherProducts = getSupportedVoucherProducts(voucherProducts)
                if (supportedVoucherProducts.isEmpty()) {
                    val errors = getString(R.string.anniversary_campaign_unsupported_app_voucher)
                    // With no supported product, a dialog with a blank title explains that the
                    // voucher can't be used in the app.
                    Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowDialog(" ", errors, VoucherStatus.ACTIVE) }
                } else if (supportedVoucherProducts.size > 1) {
                    val voucherCamaignProducts = getSupportedAndSortedProductListFromDb(supportedVoucherProducts)
                    Handler(Looper.getMainLooper()).post { navigationEvents.value = VoucherNavigation.ShowTerms }
                    Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                    Handler(Looper.getMainLooper()).post { stateEvents.value = VoucherProductsState.ShowVoucherProduct(voucherCamaignProducts, name, voucherCode) }
                } else {
                    // Exactly one supported product remains at this point.
                    val productId = supportedVoucherProducts.first().product
                    if (productId == null) {
                        Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.ShowErrorDialog(null, VoucherStatus.ACTIVE) }
                        return
                    }
                    // The family is looked up by product id first; if that fails, the lookup falls
                    // back to the product's menu item code.
                    val productFamily = getProductFamilyWithSelectedAttributes(productId)
                    if (productFamily != null) {
                        postProductFamily(productFamily, voucherCode)
                    } else {
                        val mobileMenuItemCode = supportedVoucherProducts.first().mobileMenuItemCode!!
                        val familyByMenuItemCode = getProductFamilyByMenuItemCode(mobileMenuItemCode)
                        safeLet(mobileMenuItemCode, familyByMenuItemCode) { _, productFamilyCampaign ->
                            val isWebProduct = productFamilyCampaign.isWebProduct
                            if (!isWebProduct) {
                                // A one-entry map keyed by display name, flattened the same way as
                                // in getSupportedAndSortedProductListFromDb, so the list screen
                                // receives the same shape for one family as for several.
                                val productFamilies = hashMapOf<String, Any>(
                                        (productFamilyCampaign.displayName ?: "") to (productFamilyCampaign.productSizes ?: emptyList())
                                )
                                val campaignProducts = ArrayList<Any>(AppUtils.flattenMapKeys(TreeMap(productFamilies)).filterNotNull())
                                Handler(Looper.getMainLooper()).post { navigationEvents.value = VoucherNavigation.ShowTerms }
                                Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                                Handler(Looper.getMainLooper()).post { stateEvents.value = VoucherProductsState.ShowVoucherProduct(campaignProducts, name, voucherCode) }
                            } else {
                                // A web product opens the web activity directly, without the terms
                                // screen.
                                val webProduct = VoucherNavigation.NavigateToWebProductActivity(productFamilyCampaign.actionUrl!!, productFamilyCampaign.displayName!!, voucherCode, supportedVoucherProducts.first().attributes?.productConfig)
                                Handler(Looper.getMainLooper()).post { navigationEvents.value = webProduct }
                            }
                            // a non-null result marks the product family as handled
                            Unit
                        } ?: Handler(Looper.getMainLooper()).post { navigationEvents.value = VoucherNavigation.ShowPhotoPicker }
                        // The progress dialog is dismissed after whichever route the fallback
                        // chose. When safeLet returns null, the elvis above posts ShowPhotoPicker
                        // first.
                        Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                    }
                    // On the product-id route, dismissal is posted after postProductFamily has
                    // queued the navigation.
                    if (productFamily != null) {
                        Handler(Looper.getMainLooper()).post { messageEvents.value = VoucherEffect.DismissDialog(VoucherStatus.ACTIVE) }
                    }
                }
            }
        }
    }

    /**
     * Builds the sorted product list shown for a voucher with several supported products, grouping
     * the voucher products by the family that their menu item code finds.
     */
    suspend fun getSupportedAndSortedProductListFromDb(voucherProducts: List<VoucherProducts>): ArrayList<Any> {
        val productFamilies: HashMap<String, Any> = HashMap()
        // Only products that have a productConfig are listed. They are grouped by menu item code,
        // and those with a null code are skipped.
        val productConfig = voucherProducts.filter { it.attributes?.productConfig != null }
        val productMenuItemCodeProductMap = productConfig.groupBy { it.mobileMenuItemCode }
        // Groups whose menu item code is null are skipped.
        for (productMenuItemCode in productMenuItemCodeProductMap.keys.filterNotNull()) {
            val productFamily = getProductFamilyByMenuItemCode(productMenuItemCode)
            val productVOucherProduct = productMenuItemCodeProductMap[productMenuItemCode] ?: emptyList()
            // Codes that match no local family are dropped.
            if (productFamily != null) {
                val isWebProduct = productFamily.isWebProduct
                if (!isWebProduct) {
                    // Non-web families keep only the sizes whose valueId matches a voucher product
                    // in the group. Example: sizes A, B and C with a voucher for B keep only B.
                    productFamilies[productFamily.displayName ?: ""] = productFamily.productSizes?.filter { productVOucherProduct.any { vp -> vp.product == it.valueId } } ?: emptyList<Any>()
                } else {
                    // Web families get one (family, voucher product) pair per voucher product in
                    // the group.
                    productFamilies[productFamily.displayName ?: ""] = productVOucherProduct.map { Pair(productFamily, it) }
                }
            }
        }
        // The TreeMap orders entries by display name before flattening. Families that share a
        // display name share one key, so the later one replaces the earlier.
        return ArrayList<Any>(AppUtils.flattenMapKeys(TreeMap(productFamilies)).filterNotNull())
    }

    /**
     * A voucher product is kept if its menu item code names a known product family, or else if its
     * product id names a known product size. Input order is preserved and duplicates are kept.
     */
    suspend fun getSupportedVoucherProducts(voucherProducts: List<VoucherProducts>): List<VoucherProducts> {
        val supportedVoucherProducts = mutableListOf<VoucherProducts>()
        for (voucherProduct in voucherProducts) {
            val menuItemCode = voucherProduct.mobileMenuItemCode
            // The menu item code check comes first; continue skips the product id check so a
            // product is added only once.
            if (menuItemCode != null && productMenuRepository.productMenuRoomDao.existsProductFamilyByCode(menuItemCode)) {
                supportedVoucherProducts.add(voucherProduct)
                continue
            }
            voucherProduct.product?.let {
                if (productMenuRepository.productMenuRoomDao.existsProductSizeByAttributeValueId(it)) {
                    voucherProduct.let(supportedVoucherProducts::add)
                }
            }
        }
        return supportedVoucherProducts
    }
}
