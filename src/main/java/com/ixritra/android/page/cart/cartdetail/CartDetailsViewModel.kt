/*
 * Holds the cart item detail screen's state and turns each screen Action into Event values that
 * the view observes through uiEvents. handleAction is the single entry point: it reads the
 * selected cart item by its hash key, starts repository calls on IO coroutines, and posts results
 * back onto the main looper. StartScreen must arrive first, because the selected key feeds the
 * cached cart item and the lazily computed local-project flag. Quantity updates, voucher removal
 * and upgradeable-component loading each bracket their network work with progress dialog events
 * and report success or failure as Events.
 */
package com.ixritra.android.page.cart.cartdetail

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import productfamily.isWebProduct
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.api.BaseApi
import format.getSku
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartProductDetail
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.ProjectListingRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.setValueOnMainContext
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AppPreferences
import com.ixritra.android.util.safeLet

class CartDetailsViewModel(application: Application) : SessionViewModel(application) {

    private lateinit var sharedPreferenceManager: AppPreferences
    private lateinit var cartRepository: CartRepository
    private lateinit var projectListingRepository: ProjectListingRepository
    private lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    private lateinit var productMenuRepository: ProductMenuRepository
    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var voucherRepository: VouchersRepository

    private var selectedCartItem: CartItem? = null
    /**
     * Must be set before getSelectedCartItem or isProjectAvailableLocally is first read, since
     * both cache what they derive from it.
     */
    var selectedCartItemHashKey: String? = null
    /**
     * Loaded from the product menu DAO on first need and reused for every later flag update in
     * this view model.
     */
    var productFamilies: List<ProductFamilyEntity>? = null

    /**
     * Holds the key from the last GetUpgradeableComponents action, so a later open-upgrades Event
     * carries the same key.
     */
    var upgradeableKey = ""

    /**
     * Read from preferences once, on the first upgradeable lookup, and never re-read.
     */
    private val upgradeableComponentsMapping by lazy {
        sharedPreferenceManager.upgradeableComponentsMapping
    }

    /**
     * Computed once on first access; if read while selectedCartItemHashKey is still null it stays
     * false for the rest of the view model's life.
     */
    val isProjectAvailableLocally by lazy {
        selectedCartItemHashKey?.let {
            projectListingRepository.getLocalProject(it) != null
        } ?: false
    }

    /**
     * Written only on the main thread, through Handler posts or setValueOnMainContext, since
     * LiveData.setValue must run there.
     */
    private val uiState = MediatorLiveData<Event>()

    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        cartRepository = appComponent.cartRepositoryProvider.get()
        sharedPreferenceManager = appComponent.localeProvider.get()
        projectListingRepository = appComponent.projectListingRepositoryProvider.get()
        upgradeableComponentRepository = appComponent.upgradeableComponentRepositoryProvider.get()
        productMenuRepository = appComponent.productMenuRepositoryProvider.get()
        analyticsManager = appComponent.analyticsManagerProvider.get()
        voucherRepository = appComponent.createVouchersRepository()
    }

    /**
     * distinctUntilChanged drops an Event equal to the one just emitted, so two HideProgressDialog
     * in a row reach observers once, and data class events compare by their fields.
     */
    val uiEvents: LiveData<Event> = uiState.distinctUntilChanged()

    override fun onCleared() {
        // Empties the repository's components collection so upgradeable data loaded for this
        // screen does not carry over to the next.
        upgradeableComponentRepository.components.clear()
    }

    /**
     * Looks the item up in the cart repository only while no item is cached; once a non-null item
     * is found it is kept even if the hash key changes.
     */
    fun getSelectedCartItem(): CartItem? {
        if (selectedCartItem == null) {
            selectedCartItemHashKey?.let {
                selectedCartItem = cartRepository.getCartItemByProjectId(it)
            }
        }

        return selectedCartItem
    }

    fun getStoredLongValue(): Long = getSharedPreferenceManager().currencyDecimalPlaces

    fun getSharedPreferenceManager(): AppPreferences = sharedPreferenceManager

    fun getStoredUserId(): String = sharedPreferenceManager.countryCode.orEmpty()

    /**
     * Every UI update below is posted to the main looper, so events reach observers in the order
     * they were posted, after this call returns.
     */
    fun handleAction(action: Action) {
        when (action) {
            is Action.StartScreen -> {
                // Setting the key here is what later getSelectedCartItem and
                // isProjectAvailableLocally calls depend on.
                selectedCartItemHashKey = action.selectedCartItemHashKey
                if (action.shouldPromptVoucherRemoval) {
                    Handler(Looper.getMainLooper()).post { uiState.value = Event.ShowCartDetails }
                }
            }
            is Action.GetUpgradeableComponents -> {
                Handler(Looper.getMainLooper()).post {
                    uiState.value = Event.ShowProgressDialog(messageStringRes = R.string.dialog_message_loading_upgradeables)
                }
                // Stored before any fetch, so both the cached and the fetched path open the
                // upgrades screen with this key.
                upgradeableKey = action.upgradeableKey
                getSelectedCartItem()?.cartProductDetail?.let { cartProductDetails ->
                    val attributeListFiltered = cartProductDetails.getFilteredAttributeList(
                        isProjectAvailableLocally,
                        upgradeableComponentsMapping
                    )
                    attributeListFiltered?.let { upgradeComponents ->
                        val attributeList = upgradeComponents.map { it.attributeName }

                        // Safe to force here because the enclosing let already proved the cached
                        // item and its product detail are non-null.
                        val currentAttributesList = getSelectedCartItem()!!.cartProductDetail!!.getAttributesList()
                        // A network fetch happens when the repository holds no component names at
                        // all or lacks this key; otherwise the cached data is used and the
                        // upgrades screen opens at once.
                        if (upgradeableComponentRepository.getUpgradeableComponentNames().isEmpty() || !upgradeableComponentRepository.hasUpgradeableComponent(upgradeableKey)) {
                            viewModelScope.launch(Dispatchers.IO) {
                                getUpgradeableComponent(
                                    attributeList,
                                    currentAttributesList
                                )
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                uiState.value = Event.OpenProductUpgradesScreen(
                                    selectedCartItemHashKey,
                                    upgradeableKey
                                )
                            }
                        }
                        // Posted right after the fetch is launched, so the hide does not wait for
                        // the IO call to finish.
                        Handler(Looper.getMainLooper()).post {
                            uiState.value = Event.HideProgressDialog
                        }
                    }
                } ?: Handler(Looper.getMainLooper()).post {
                    uiState.value = Event.HideProgressDialog
                }
            }
            is Action.UpdateCartItemQuantity -> {
                Handler(Looper.getMainLooper()).post {
                    uiState.value =
                        Event.ShowProgressDialog(messageStringRes = R.string.cart_dialog_updating_quantity)
                }
                // The cached item is mutated before the request so the repository sends the new
                // quantity; on failure the item keeps it.
                getSelectedCartItem()?.let {
                    it.quantity = action.quantity
                }
                getSelectedCartItem()?.let { mSelectedCartItem ->
                    viewModelScope.launch(Dispatchers.IO) {
                        val apiResult = cartRepository.updateCartItemQuantity(
                            getUser(),
                            getSharedPreferenceManager().store!!,
                            mSelectedCartItem
                        )
                        // On success the returned cart items get their editor type and web-product
                        // flag filled in before the dialog is hidden and the update is reported.
                        if (apiResult is ApiResult.Success) {
                            apiResult.data?.cartItems?.let { cartItems ->
                                updateCartItemsIsWebProductFlag(cartItems) {
                                    Handler(Looper.getMainLooper()).post {
                                        uiState.value =
                                            Event.HideProgressDialog
                                    }
                                    Handler(Looper.getMainLooper()).post {
                                        uiState.value = Event.CartItemQuantityUpdated
                                    }
                                }
                            }
                        } else if (apiResult is ApiResult.Failure) {
                            // A failure shows the API errors in a dialog and then flags the item
                            // as being in error.
                            Handler(Looper.getMainLooper()).post {
                                uiState.value = Event.ShowErrorDialog(
                                    R.string.general_error,
                                    apiResult.errors
                                )
                            }

                            Handler(Looper.getMainLooper()).post {
                                uiState.value =
                                    Event.ShowCartItemError
                            }
                        }
                    }
                }
            }
            is Action.RemoveVoucher -> {
                getSelectedCartItem()?.let { cartItem ->
                    viewModelScope.launch(Dispatchers.IO) {
                        removeVoucherFor(cartItem)
                    }
                }
            }
            is Action.BackPressed -> {
                // Only a locally available project gets the upgrade dialog on back; both branches
                // hide any progress dialog first.
                if (isProjectAvailableLocally) {
                    Handler(Looper.getMainLooper()).post {
                        uiState.value = Event.HideProgressDialog
                    }
                    Handler(Looper.getMainLooper()).post {
                        uiState.value =
                            Event.ShowUpgradeDialog
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        uiState.value = Event.HideProgressDialog
                    }
                }
            }
            is Action.Refresh -> {}
            // A screen view of the item's detail, reported with the item's SKU.
            is Action.TrackScreenView -> getSelectedCartItem()?.getSku()?.let {
                analyticsManager.reportEventWithSku("cart_detail_display", it)
            }
        }
    }

    /**
     * Forces the user token, store and selected hash key, so it must only run once a user with a
     * token, a store and StartScreen's key are all present. On success it hides the dialog and
     * opens the upgrades screen; on failure it shows only the error dialog.
     */
    private suspend fun getUpgradeableComponent(list: List<String>, currentAttributesList: List<CartProductDetail.Attribute>) {
        val apiResult = upgradeableComponentRepository.getUpgradeableComponentRest(
            getUser()?.token!!,
            getSharedPreferenceManager().store!!,
            BaseApi.getLocale(),
            selectedCartItemHashKey!!,
            list,
            currentAttributesList,
            upgradeableComponentsMapping ?: emptyList()
        )
        if (apiResult is ApiResult.Success) {
            Handler(Looper.getMainLooper()).post { uiState.value = Event.HideProgressDialog }
            Handler(Looper.getMainLooper()).post { uiState.value = Event.OpenProductUpgradesScreen(selectedCartItemHashKey, upgradeableKey) }
        } else if (apiResult is ApiResult.Failure) {
            Handler(Looper.getMainLooper()).post {
                uiState.value = Event.ShowErrorDialog(
                    R.string.general_error,
                    apiResult.errors
                )
            }
        }
    }

    /**
     * Shows progress, asks the cart repository to drop the item's voucher, then syncs the local
     * project copy and may claim a replacement voucher.
     */
    private suspend fun removeVoucherFor(cartItem: CartItem) {
        Handler(Looper.getMainLooper()).post {
            uiState.value =
                Event.ShowProgressDialog(messageStringRes = R.string.cart_dialog_removing_voucher)
        }
        val apiResult = cartRepository.removeVoucherForCartItem(
            getUser(),
            getSharedPreferenceManager().store!!,
            cartItem,
            null
        )
        if (apiResult is ApiResult.Success) {
            getSelectedCartItem()?.let {
                val cartItemId = it.projectId
                if (cartItemId != null) {
                    val projectToDelete = projectListingRepository.getLocalProject(cartItemId)
                    projectToDelete?.let {
                        val removedVoucherCode = apiResult.data?.removedVoucherCode
                        // The local copy is cleared only when its voucher matches the one the
                        // server removed: removed code "A" with local "A" clears it, while local
                        // "B" is kept.
                        if (removedVoucherCode != null && removedVoucherCode == projectToDelete.promotionVoucher?.voucherCode) {
                            viewModelScope.launch(Dispatchers.IO) {
                                // Saved on its own IO coroutine, so the rest of this method does
                                // not wait for the save.
                                projectListingRepository.saveProject(projectToDelete.apply { promotionVoucher = null })
                            }
                        }
                    }
                }
            }

            val voucherCode = apiResult.data?.newVoucherCode
            val store = userRepository.sharedPreferenceManager.store
            val token = getUser()?.token
            // Claims the replacement voucher when store, token and code are all known
            safeLet(store, token, voucherCode) { store, token, voucherCode ->
                viewModelScope.launch {
                    // Hide and VoucherRemoved are sent whatever the claim result; a full cart
                    // refresh is requested only when the claim succeeds.
                    val claimResult = voucherRepository.claimVoucher(token, voucherCode)
                    uiState.setValueOnMainContext(Event.HideProgressDialog)
                    uiState.setValueOnMainContext(Event.VoucherRemoved)
                    if (claimResult is ApiResult.Success) {
                        uiState.setValueOnMainContext(Event.RefreshCart)
                    }
                }
            } ?: run {
                // This fallback runs when safeLet yields null, reporting the removal without
                // claiming anything.
                Handler(Looper.getMainLooper()).post {
                    uiState.value =
                        Event.HideProgressDialog
                }
                Handler(Looper.getMainLooper()).post {
                    uiState.value =
                        Event.VoucherRemoved
                }
            }
        } else if (apiResult is ApiResult.Failure) {
            Handler(Looper.getMainLooper()).post {
                uiState.value = Event.ShowErrorDialog(
                    R.string.general_error,
                    apiResult.errors
                )
            }
        }
    }

    private fun getUser() = userRepository.getUser()

    /**
     * Looks up the product size by product id; a missing detail, id or size row yields
     * EditorType.NotSupported.
     */
    suspend fun updateCartItemsEditorType(cartItem: CartItem): EditorType =
        cartItem.cartProductDetail?.productId?.let {
            productMenuRepository.productMenuRoomDao.getProductSizeDetails(it)?.productSize?.getEditorType()
        } ?: EditorType.NotSupported

    /**
     * Runs on an IO coroutine and calls onComplete from that coroutine, also when cartItems is
     * null or empty, so callers post any UI work themselves.
     */
    private fun updateCartItemsIsWebProductFlag(
        cartItems: List<CartItem>?,
        onComplete: (() -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            cartItems?.let { mCartItems ->
                if (mCartItems.isNotEmpty()) {
                    // Families are fetched only on the first call with items and reused
                    // afterwards.
                    if (productFamilies == null) {
                        productFamilies = productMenuRepository.productMenuRoomDao.getProductFamilies()
                    }
                    mCartItems.forEach { cartItem ->

                        cartItem.cartProductDetail?.let { cartProductDetails ->
                            cartProductDetails.editorType = updateCartItemsEditorType(cartItem)
                        }

                        // An item whose family id matches no loaded family is marked as not a web
                        // product; items without a family id keep their current flag.
                        cartItem.cartProductDetail?.familyId?.let { familyId ->
                            cartItem.cartProductDetail?.let { cartProductDetails ->
                                cartProductDetails.isWebProduct =
                                    productFamilies?.firstOrNull { it.id == familyId }?.isWebProduct() ?: false

                            }
                        }
                    }
                }
            }
            onComplete?.let { it() }
        }
    }

    /**
     * Inputs that the screen sends to handleAction; Refresh is accepted but changes nothing.
     */
    sealed class Action {
        data class StartScreen(
            val selectedCartItemHashKey: String,
            val shouldPromptVoucherRemoval: Boolean
        ) : Action()

        data class UpdateCartItemQuantity(
            val quantity: Int
        ) : Action()

        object RemoveVoucher : Action()
        data class GetUpgradeableComponents(val upgradeableKey : String) : Action()
        object BackPressed : Action()
        object Refresh : Action()
        object TrackScreenView : Action()
    }

    /**
     * Outputs observed through uiEvents; the object events are singletons, so a repeat of one
     * directly after itself is dropped by distinctUntilChanged.
     */
    sealed class Event {
        data class ShowProgressDialog(val titleStringRes: Int? = null, val messageStringRes: Int?) : Event()
        object HideProgressDialog : Event()
        data class OpenProductUpgradesScreen(val cartItemHashKey: String?, val upgradeableKey : String) : Event()
        /**
         * The title is a string resource id, while the message is the error text returned with a
         * failed API result.
         */
        data class ShowErrorDialog(val titleStringRes: Int?, val messageString: String?) : Event()
        object ShowCartDetails : Event()
        object ShowUpgradeDialog : Event()
        object ShowCartItemError : Event()
        object CartItemQuantityUpdated : Event()
        object VoucherRemoved : Event()
        object RefreshCart : Event() // full cart refresh
    }
}
