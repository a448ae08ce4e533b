/*
 * Drives the cart screen by turning cart loads, promotion-qualifier lookups and user actions into
 * one-shot states on four mediator streams: cart list, banners and dialogs, navigation, and
 * toolbar selection. Each stream reaches the view through a mapped LiveData that passes values
 * through unchanged. Cart loads arrive through cartRepository.cartState. A loaded cart triggers a
 * qualifier fetch, which marks qualifying items before the list and banners are built. User
 * actions enter through processCartViewAction, which either posts a dialog and waits for a
 * confirming event or calls the repository and then fetches the qualifier again before rebuilding
 * the list and banners. Most values are set through a main-looper Handler post, because the work
 * runs on IO coroutines and MediatorLiveData.setValue must run on the main thread.
 */
package com.ixritra.android.page.cart

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.cart.CartEvent
import app.cart.CartMessageState
import app.cart.CartState
import app.cart.NavigationEvent
import app.cart.SelectionState
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.PromotionQualifierApi
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartVoucher
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.model.qualifier.QualifierItem
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.ProjectListingRepository
import com.ixritra.android.data.repository.qualifier.DefaultPromotionQualifierRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import app.rpc.ArrayUtils
import format.getSku
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.map
import app.support.AppPreferences
import com.ixritra.android.data.model.ProductFamily
import promotion.PromotionQualifierRepository
import extensions.getStringById
import extensions.getStringWithArgs
import androidx.lifecycle.viewModelScope

/**
 * Only the Application comes in through the constructor. Every repository and preference object is
 * pulled from ServiceLocator in init, so none of the lateinit fields below may be read before init
 * finishes.
 */
class CartViewModel(application: Application) : SessionViewModel(application) {

  /**
   * Supplies the currency, decimal places and store for repository calls. getCountryCode reads a
   * different reference, userRepository.sharedPreferenceManager.
   */
  lateinit var sharedPreferenceManager: AppPreferences
  lateinit var cartRepository: CartRepository
  internal lateinit var productMenuRepository: ProductMenuRepository
  internal lateinit var analyticsManager: AnalyticsManager
  internal lateinit var projectListingRepository: ProjectListingRepository
  internal lateinit var promotionQualifierRepository: PromotionQualifierRepository

  /**
   * These four are replaced in init by maps of the mediators below, so the view observes the
   * mediator streams. The MutableLiveData initial values exist only while the constructor runs.
   */
  var cartListLiveData: LiveData<CartState> = MutableLiveData()
  var messageLiveData: LiveData<CartMessageState> = MutableLiveData()
  var navigationLiveData: LiveData<NavigationEvent> = MutableLiveData()
  var toolbarLiveData: LiveData<SelectionState> = MutableLiveData()

  /**
   * Set from each CartViewResumed event.
   */
  var voucher: CartVoucher? = null
  /**
   * Holds the latest qualifier from a successful fetch; a failed fetch leaves the previous value
   * in place. qualifiedItems drive the quantity dialog and the accept flows, while qualifierItems
   * drive the voucher and delete warnings.
   */
  var promotionQualifier: PromotionQualifier? = null

  /**
   * These mediators are written by this class and its helper functions in this module, and read
   * through the mapped LiveData built in init.
   */
  internal val cartListEvents = MediatorLiveData<CartState>()
  internal val bannerEvents = MediatorLiveData<CartMessageState>()
  internal val navigationEvents = MediatorLiveData<NavigationEvent>()
  internal val toolbarEvents = MediatorLiveData<SelectionState>()
  internal var cartItemList: List<ProductFamily>? = null
  /**
   * True while the user is selecting items to delete. It is set by EnterDeleteMode or by
   * updateToolbarState(enterDeleteMode = true), cleared by ExitDeleteMode, resume and refresh, and
   * it decides which selection state updateToolbarState posts.
   */
  private var deleteMode = false
  /**
   * Set on each resume so that the next empty or failed load reports a cart display once, after
   * which the load clears it.
   */
  internal var analyticsPending = false
  /**
   * Holds a voucher click while the qualifier warning is showing; ConfirmPromotionQualifierWarning
   * replays it and then clears it.
   */
  private var pendingAction: CartEvent.ClickApplyVoucher? = null

  /**
   * Starts true so the first resume posts ShowEmptyCart. The resume branch clears it together with
   * the stored preference flag.
   */
  private var shouldUpdateCartList = true
  /**
   * A null currency yields an empty string, so prices and the spend-more text get no symbol
   * prefix.
   */
  fun getCurrencySymbol(): String {
    return sharedPreferenceManager.currency ?: ""
  }

  /**
   * A null country becomes an empty string, which never equals MY in the free shipping banner
   * checks.
   */
  fun getCountryCode(): String {
    return userRepository.sharedPreferenceManager.countryCode ?: ""
  }

  /**
   * Returns the currency decimal places from the preferences. Callers pass it as the last argument
   * of formatPrice and of the cart states.
   */
  fun getCartTimestamp(): Long {
    return sharedPreferenceManager.currencyDecimalPlaces
  }

  init {

    // The repositories must be assigned here, before the addSource calls below, because those
    // read cartRepository and the preferences.
    val appComponent = ServiceLocator.provideAppRepository(application)
    appComponent.apply {
      userRepository = userRepositoryProvider.get()
      deviceRepository = deviceRepositoryProvider.get()
      sharedPreferenceManager = localeProvider.get()
      cartRepository = cartRepositoryProvider.get()
      productMenuRepository = productMenuRepositoryProvider.get()
      analyticsManager = analyticsManagerProvider.get()
      projectListingRepository = projectListingRepositoryProvider.get()
    }
    // The qualifier repository is built here from a Retrofit service rather than taken from the
    // component's providers.
    val retrofit = appComponent.createRetrofit()
    val promotionQualifierApi = retrofit.create(PromotionQualifierApi::class.java)
    promotionQualifierRepository = DefaultPromotionQualifierRepository(promotionQualifierApi)
    // Only a logged-out user state changes the banner here; a logged-in update posts nothing. The
    // value is set directly because MediatorLiveData calls source observers on the main thread.
    bannerEvents.addSource(getUserState()) {
      if (!isLoggedIn()) {
        bannerEvents.value = CartMessageState.ShowEmptyState(shouldEnableRefresh = true)
      }
    }
    // By effect, code 0 shows the empty state, 1 shows the error, 2 carries a loaded cart, and 3
    // (a load started) hides the bar's actions. Any other code is ignored.
    bannerEvents.addSource(cartRepository.cartState) { event ->
      when (event.status) {
        0 -> {
          // With default arguments, a missing or empty cart leads to HideSelectionMode.
          updateToolbarState()
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = CartMessageState.ShowEmptyState(shouldEnableRefresh = true)
          }
          // Clears the list with null currency and decimal places. The web product flag pass runs
          // on IO before the list state is posted.
          replaceCartItemList(listOf(), getCountryCode(), null, null)
          // Because the flag is cleared here, only the first empty or failed load after a resume
          // reports a cart display.
          if (analyticsPending) {
            analyticsPending = false
            analyticsManager.reportCartDisplay()
          }
        }
        1 -> {
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = CartMessageState.ShowErrorState(event.message)
          }
          replaceCartItemList(listOf(), getCountryCode(), null, null)
          if (analyticsPending) {
            analyticsPending = false
            analyticsManager.reportCartDisplay()
          }
        }
        2 -> {
          event.handled = true
          event.data?.let { cart ->
            // Lists the cart with its banners, then applies a voucher saved from a deep link.
            fetchPromotionQualifierAndPerformCartCheck(RefreshCartLambda(this, cart))
          }
        }
        3 -> {
          // Passing true posts HideSelectionMode whatever the cart holds.
          updateToolbarState(true)
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = CartMessageState.EnterEditMode
          }
        }
      }
    }

    // The when in each map has only an else branch, so every value passes through unchanged. map
    // observes its mediator only while the mapped LiveData has an active observer.
    cartListLiveData = cartListEvents.map { cartEvent ->
      when (cartEvent) {
        else -> cartEvent
      }
    }
    messageLiveData = bannerEvents.map { messageEvent ->
      when (messageEvent) {
        else -> messageEvent
      }
    }
    navigationLiveData = navigationEvents.map { navigationEvent ->
      when (navigationEvent) {
        else -> navigationEvent
      }
    }

    toolbarLiveData = toolbarEvents.map { sce ->
      when (sce) {
        else -> {
          sce
        }
      }
    }
  }

  /**
   * Either argument may be null and is passed on as given.
   */
  fun postVoucherEvent(projectId: String?, presentVoucherCode: String?) {
    val voucherEvent = NavigationEvent.NavigateToApplyVoucher(projectId, presentVoucherCode)
    Handler(Looper.getMainLooper()).post {
      navigationEvents.value = voucherEvent
    }
  }

  /**
   * Shows the new quantity at its position before the server call returns. If the call fails,
   * updateCartItemQuantity posts the repository's cached items in an error state.
   */
  suspend fun changeItemQuantity(cartItem: CartItem, position: Int) {
    Handler(Looper.getMainLooper()).post {
      cartListEvents.value = CartState.UpdateCartItemQuantity(
        cartItem,
        position
      )
    }
    updateCartItemQuantity(cartItem)
  }

  /**
   * When neither a project nor a code is given, a cart with exactly one item that has discounts
   * uses that item's project and the voucher code of its first discount. For example, one item
   * with discounts [A, B] navigates with A's code. Any other cart posts both values as null.
   */
  fun handleVoucherAction(event: CartEvent.ClickApplyVoucher) {
    val projectId = event.projectId
    val presentVoucherCode = event.presentVoucherCode

    if (projectId == null && presentVoucherCode == null) {
      val shouldUseFirst = getCart()?.cartItems?.size == 1 &&
        getCart()?.cartItems?.first()?.discounts?.isNotEmpty() == true

      if (shouldUseFirst) {
        val item = getCart()?.cartItems?.first()
        postVoucherEvent(
          projectId = item?.projectId,
          presentVoucherCode = item?.discounts?.first()?.voucherCode
        )
      } else {
        postVoucherEvent(projectId = event.projectId, presentVoucherCode = presentVoucherCode)
      }
    } else {
      postVoucherEvent(projectId = projectId, presentVoucherCode = presentVoucherCode)
    }
  }

  /**
   * Fetches the qualifier for the stored store, and the !! throws if no store is set. Each branch
   * calls onResult once: Failure and Loading post an error banner and pass null, while Success
   * passes the new qualifier. onResult runs inside viewModelScope, which uses the main dispatcher.
   */
  fun fetchPromotionQualifierAndPerformCartCheck(onResult: (PromotionQualifier?) -> Unit) {
    viewModelScope.launch {
      when (val result = promotionQualifierRepository.fetchPromotionQualifier(
        sharedPreferenceManager.store!!,
        BaseApi.getLocale(),
        userRepository.getUser()?.token
      )) {
        is ApiResult.Failure -> {
          // Trigger error.
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = CartMessageState.ShowErrorState(result.errors)
          }

          onResult(null)
        }
        // A Loading result is treated as an error, and its toString becomes the message.
        ApiResult.Loading -> {
          // Trigger error.
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = CartMessageState.ShowErrorState(result.toString())
          }

          onResult(null)
        }
        is ApiResult.Success -> {

          // Stored even when it has no qualified items, so later checks see the fresh value.
          promotionQualifier = result.data
          if (promotionQualifier?.qualifiedItems?.isNotEmpty() == true) {
            // For each qualified item, the first cart item whose projectId equals its hashKey
            // takes that item's isApplied value; unmatched cart items keep their earlier flag. For
            // example, qualified [{hashKey P1, isApplied true}] sets P1's flag to true and leaves
            // P2 unchanged.
            promotionQualifier?.qualifiedItems?.forEach {
              getCart()?.cartItems?.firstOrNull { item -> item.projectId == it.hashKey }
                ?.isQualifiedPromotionItem = it.isApplied
            }
          } else {
            // When there are no qualified items, the flag is cleared on every cart item.
            getCart()?.cartItems?.forEach { it.isQualifiedPromotionItem = false }
          }
          onResult(promotionQualifier)
        }
      }
    }
  }

  /**
   * Without a stored store nothing is requested, and the repository call's return value is not
   * used here.
   */
  suspend fun getCartsFromApi() {
    sharedPreferenceManager.store?.let { store ->
      cartRepository.getCartFromApi(
        userRepository.getUser(),
        store
      )
    }
  }

  /**
   * Reads the repository's cached cart on every call, so callers see changes made by repository
   * calls. It is null before the first load.
   */
  fun getCart(): Cart? {
    return cartRepository.cart
  }

  /**
   * Single entry point for view events. Branches that touch the network launch on Dispatchers.IO
   * or viewModelScope, so this method returns before they finish.
   */
  fun processCartViewAction(action: CartEvent) {
    when (action) {
      is CartEvent.ClickCheckout -> {
        // Navigates back at once, and the analytics below run on the calling thread.
        Handler(Looper.getMainLooper()).post {
          navigationEvents.value = NavigationEvent.NavigateBack
        }
        getCart()?.let { cart ->
          cartRepository.analyticsManager.reportCheckoutEvent(cart)
          val checkoutAnalyticsManager = cartRepository.analyticsManager
          // A missing or zero threshold skips the tier check, and only items with
          // freeShippingTierEnabled are summed. For example, threshold 50.0 with eligible
          // subtotals 30 and 25 gives 55/50 = 1.1, so the tier checkout is reported; 30 alone
          // gives 0.6 and nothing is reported.
          cart.freeShippingTierThreshold?.takeIf { it != 0.0 }?.let { threshold ->
            var totalToQualify = BigDecimal(0.0)
            cart.cartItems?.forEach {
              if (it.freeShippingTierEnabled) {
                totalToQualify = totalToQualify.add(it.subTotalWithDiscount)
              }
            }
            if (totalToQualify.toDouble().div(threshold).toFloat() >= 1.0f) {
              checkoutAnalyticsManager.reportFSTCheckout(
                cart,
                sharedPreferenceManager.store!!
              )
            }
          }
        }
      }
      is CartEvent.ClickApplyVoucher -> {
        // If any qualifier item exists, the click is held in pendingAction and a warning naming
        // the first qualifier item's title is posted. handleVoucherAction then waits for
        // ConfirmPromotionQualifierWarning.
        if (promotionQualifier?.qualifierItems?.isNotEmpty() == true) {
          pendingAction = action
          val warningDialog = CartMessageState.ShowPromotionQualifierWarningDialog(
            promotionQualifier?.qualifierItems?.firstOrNull()?.projectTitle
          )
          Handler(Looper.getMainLooper()).post {
            bannerEvents.value = warningDialog
          }
          return
        }
        handleVoucherAction(action)
      }
      is CartEvent.ClickGoToCart -> {
        Handler(Looper.getMainLooper()).post {
          navigationEvents.value = NavigationEvent.NavigateToCart
        }
      }
      is CartEvent.RefreshCart -> {
        // CoroutineScope(Dispatchers.IO) is not tied to the ViewModel's lifecycle, so this refresh
        // keeps running after the ViewModel is cleared.
        CoroutineScope(Dispatchers.IO).launch {
          refreshCart()
        }
      }
      is CartEvent.EnterDeleteMode -> {
        deleteMode = true
        updateToolbarState()
        Handler(Looper.getMainLooper()).post {
          cartListEvents.value = CartState.ShowLoading
        }
      }
      is CartEvent.ExitDeleteMode -> {
        deleteMode = false
        updateToolbarState()
        Handler(Looper.getMainLooper()).post {
          cartListEvents.value = CartState.HideLoading
        }
      }
      is CartEvent.ClickDelete -> {
        // Selected upsell items block deletion with a warning. Otherwise a selected qualifier item
        // brings a confirmation dialog and the early return, and ConfirmRemoveItems later performs
        // the removal. Only when neither applies are the items removed at once.
        getSelectedItemsForDelete()?.let { items ->
          if (hasUpsell(items)) {
            Handler(Looper.getMainLooper()).post {
              bannerEvents.value = CartMessageState.ShowDeleteUpsellItemWarningDialog
            }
          } else {
            val itemToBeDeleted = itemToBeDeleted(items)
            if (itemToBeDeleted != null) {
              val warningDialog =
                CartMessageState.ShowDeleteQualifierItemWarningDialog(itemToBeDeleted.projectTitle)
              Handler(Looper.getMainLooper()).post {
                bannerEvents.value = warningDialog
              }
              return
            }
            CoroutineScope(Dispatchers.IO).launch {
              processRemovingCartItems()
            }
          }
        }
      }
      is CartEvent.ChangeCartItemQuantity -> {
        CoroutineScope(Dispatchers.IO).launch {
          val cartItem = action.cartItem
          val previousQuantity = action.previousQuantity
          val previousPosition = action.position
          val newQuantity = action.cartItem.quantity

          // The warning applies only when a qualified item goes from exactly 1 to more than 1. For
          // example, 1 to 3 on a qualified project prompts, while 2 to 3 does not.
          val shouldPromptConfirmation = previousQuantity == 1 && newQuantity > 1

          val showDialog = promotionQualifier?.qualifiedItems?.any {
            it.hashKey == cartItem.projectId && shouldPromptConfirmation
          } ?: false

          // The dialog carries the item, its position and the previous quantity.
          // ConfirmChangeQualifiedItemQuantity later runs the same changeItemQuantity.
          if (showDialog) {
            val warningDialog = CartMessageState.ShowQualifiedPromotionItemUpdateQuantityWarningDialog(
              cartItem,
              previousPosition,
              action.previousQuantity
            )
            Handler(Looper.getMainLooper()).post {
              bannerEvents.value = warningDialog
            }
          } else {
            changeItemQuantity(cartItem, previousPosition)
          }
        }
      }
      is CartEvent.ClickCartItem -> {
        // Items without a projectId do not open a detail page.
        action.cartItem.projectId?.let { projectId ->
          val detailEvent = NavigationEvent.NavigateToCartDetail(
            projectId,
            action.promptVoucherRemoval
          )
          Handler(Looper.getMainLooper()).post {
            navigationEvents.value = detailEvent
          }
        }
      }
      is CartEvent.CartViewResumed -> {
        // Resume resets delete mode and arms display analytics. The list is reset to ShowEmptyCart
        // only when either update flag is set, and both flags are then cleared so later resumes
        // skip the reset.
        setResumedCartDetail(action)
        if (userRepository.sharedPreferenceManager.getShouldUpdateCartList() || shouldUpdateCartList) {
          Handler(Looper.getMainLooper()).post {
            cartListEvents.value = CartState.ShowEmptyCart
          }
          userRepository.sharedPreferenceManager.setShouldUpdateCartList(false)
          shouldUpdateCartList = false
        }
      }
      is CartEvent.ResetToolbar -> {
        updateToolbarState()
      }
      // Removes the selected items without repeating the upsell and qualifier checks done for
      // ClickDelete.
      CartEvent.ConfirmRemoveItems -> {
        CoroutineScope(Dispatchers.IO).launch {
          processRemovingCartItems()
        }
      }
      is CartEvent.UpdateProjectFromApi -> {
        processUpdateProjectCart(action.projectId)
      }
      is CartEvent.CartMenuCreated -> {
        // Called with hideSelectionMode false. An isInEditMode of true turns delete mode on before
        // the state is chosen.
        updateToolbarState(false, action.isInEditMode)
      }
      CartEvent.ConfirmPromotionQualifierWarning -> {
        // Replays the held voucher click without checking qualifier items again, then clears it.
        // If nothing is held, nothing happens.
        pendingAction?.let { handleVoucherAction(it) }
        pendingAction = null
      }
      CartEvent.AcceptQualifiedPromotion -> {
        // With more than one qualified item, navigation opens a selection page. With one, that
        // item is marked selected and applied; with none, nothing is marked, yet
        // applyPromotionByQualifier still runs.
        promotionQualifier?.let { promotion ->
          if (promotion.qualifiedItems.size > 1) {
            Handler(Looper.getMainLooper()).post {
              navigationEvents.value =
                NavigationEvent.NavigateToQualifiedPromotionsSelectionPage(promotion)
            }
          } else {
            promotionQualifier?.qualifiedItems?.firstOrNull()?.isSelected = true
            applyPromotionByQualifier()
          }
        }
        // Reports the SKU of the last qualified item that matches a cart item.
        if (getCart() != null) {
          val sku = promotionQualifier?.qualifiedItems?.mapNotNull {
            getCart()?.cartItems?.firstOrNull { item ->
              item.projectId == it.hashKey
            }?.getSku()
          }

          val qualifiedSku = sku?.lastOrNull()
          qualifiedSku?.let {
            analyticsManager.apqYesEventCleverTapReport(sku = it)
          }
        }
      }
      is CartEvent.ProcessSelectedQualifiedPromotion -> {
        // Only items whose hashKey equals the chosen item's key stay selected, and all others are
        // cleared. map is used here only for its side effect.
        promotionQualifier?.let { promotion ->
          promotion.qualifiedItems.map { item ->
            item.isSelected = item.hashKey == action.qualifiedItem.hashKey
          }
        }

        applyPromotionByQualifier()
      }
      is CartEvent.ConfirmChangeQualifiedItemQuantity -> {
        CoroutineScope(Dispatchers.IO).launch {
          changeItemQuantity(
            action.cartItemWithUpdatedQuantity,
            action.position
          )
        }
      }
      is CartEvent.DeclineQualifiedPromotion -> {
        analyticsManager.apqNoEventCleverTapEventReport()
      }
    }
  }

  /**
   * Runs before the resume branch clears the update flags. When either flag is set, it passes
   * true, which posts HideSelectionMode; otherwise the toolbar follows the cart.
   */
  private fun setResumedCartDetail(action: CartEvent.CartViewResumed) {
    this.voucher = action.cartVoucher
    analyticsPending = true
    deleteMode = false

    val shouldUpdateCartList = userRepository.sharedPreferenceManager.getShouldUpdateCartList()
    val shouldUpdate = shouldUpdateCartList || this.shouldUpdateCartList
    updateToolbarState(shouldUpdate)
  }

  /**
   * Picks one of four toolbar states. HideSelectionMode is posted when requested or when the cart
   * is missing or empty. In delete mode, ShowSelectionMode(true) is posted if at least one item is
   * selected and ShowSelectionMode(false) if none is; otherwise ExitSelectionMode is posted.
   * enterDeleteMode only ever sets deleteMode and never clears it. For example, delete mode with 2
   * of 5 items selected posts ShowSelectionMode(true).
   */
  fun updateToolbarState(hideSelectionMode: Boolean = false, enterDeleteMode: Boolean = false) {
    if (enterDeleteMode) {
      deleteMode = true
    }

    if (!hideSelectionMode && getCart() != null) {
      val cart = getCart()!!
      if (!cart.cartItems.isNullOrEmpty()) {
        if (deleteMode) {
          val count = getCart()?.cartItems?.count { cartItem -> cartItem.isSelectedForDelete } ?: 0
          if (count > 0) {
            Handler(Looper.getMainLooper()).post {
              toolbarEvents.value = SelectionState.ShowSelectionMode(true)
            }
            return
          }
        }
        if (deleteMode) {
          Handler(Looper.getMainLooper()).post {
            toolbarEvents.value = SelectionState.ShowSelectionMode(false)
          }
          return
        }
        Handler(Looper.getMainLooper()).post {
          toolbarEvents.value = SelectionState.ExitSelectionMode
        }
        return
      }
    }
    Handler(Looper.getMainLooper()).post {
      toolbarEvents.value = SelectionState.HideSelectionMode
    }
  }

  /**
   * Returns a new list of the selected items. It is empty when none are selected and null when no
   * cart or items are loaded.
   */
  fun getSelectedItemsForDelete(): ArrayList<CartItem>? {
    return cartRepository.cart?.cartItems?.filterTo(ArrayList()) { it.isSelectedForDelete }
  }

  /**
   * Posts RemovingCartItems before the request. Every selected item needs a projectId, otherwise
   * the !! throws.
   */
  internal suspend fun processRemovingCartItems() {
    val selectedItemsForDelete = getSelectedItemsForDelete()
    selectedItemsForDelete?.let { it ->
      Handler(Looper.getMainLooper()).post {
        bannerEvents.value = CartMessageState.RemovingCartItems
      }

      val projectIds = it.map { cartItem -> cartItem.projectId!! } as ArrayList<String>
      removeItemsFromCart(projectIds)
    }
  }

  private fun hasUpsell(selectedItemsForDelete: ArrayList<CartItem>) =
    selectedItemsForDelete.any { it.cartItemUpsell?.upsell != null }

  /**
   * Returns the first qualifier item whose hashKey matches a selected projectId. It returns null
   * when no qualifier is loaded or nothing matches.
   */
  private fun itemToBeDeleted(selectedItemsForDelete: ArrayList<CartItem>): QualifierItem? {
    return promotionQualifier?.qualifierItems?.firstOrNull { qualifierItem ->
      selectedItemsForDelete.any {
        it.projectId == qualifierItem.hashKey
      }
    }
  }

  /**
   * Runs on viewModelScope, so it is cancelled when the ViewModel is cleared, unlike the IO
   * launches in processCartViewAction.
   */
  private fun processUpdateProjectCart(projectId: String) {
    viewModelScope.launch {
      processUpdateProjectCartCoroutine(projectId)
    }
  }

  /**
   * Needs both a user and a stored store; without either, nothing happens. On success the
   * qualifier is fetched again and the list and both banners are rebuilt from the cached cart. On
   * failure a generic error dialog is posted, and Loading posts nothing.
   */
  suspend fun removeItemsFromCart(
    projectIds: ArrayList<String>
  ) {
    userRepository.getUser()?.let {
      sharedPreferenceManager.store?.let { store ->
        when (val result = cartRepository.removeItemsFromCart(
          projectIds,
          it,
          store,
          null
        )) {
          is ApiResult.Success -> {
            fetchPromotionQualifierAndPerformCartCheck { qualifier ->
              // The repository has already taken the removed items out of its cart.
              val cart = getCart()
              val cartItems = cart?.cartItems ?: listOf()
              showUpdatedCart(cartItems, cart?.subTotalWithDiscount)
              updatePromotionBanner(qualifier)
              updateFreeShippingBanner(
                cart?.freeShippingTierInfoUrl,
                cart?.freeShippingTierThreshold,
                cartItems,
                getCountryCode()
              )
            }
          }
          is ApiResult.Failure -> {
            Handler(Looper.getMainLooper()).post {
              bannerEvents.value = CartMessageState.ShowGenericErrorDialog(result.errors)
            }
          }
          ApiResult.Loading -> {
          }
        }
      }
    }
  }

  /**
   * Posts ReplaceCartItemList only after every item's web product flag has been computed. The
   * callback runs on IO, which is why the value is posted.
   */
  fun replaceCartItemList(
    cartItemList: List<CartItem>,
    country: String,
    currency: String?,
    currencyDecimalPlaces: Long?
  ) {

    updateCartItemsIsWebProductFlag(cartItemList) {
      val replaceState = CartState.ReplaceCartItemList(
        cartItemList,
        country,
        currency,
        currencyDecimalPlaces
      )
      Handler(Looper.getMainLooper()).post {
        cartListEvents.value = replaceState
      }
    }
  }

  /** Lists the changed cart with its new subtotal, and enables checkout again (ShowUpdateCartSuccessState). */
  private fun showUpdatedCart(cartItems: List<CartItem>, subtotal: BigDecimal?) {
    // A null subtotal gives null text.
    val subtotalText = formatPrice(getCountryCode(), subtotal, getCurrencySymbol(), getCartTimestamp())
    updateCartItemsIsWebProductFlag(cartItems) {
      val state = CartState.ShowUpdateCartSuccessState(subtotalText, cartItems, getCountryCode(), getCurrencySymbol(), getCartTimestamp())
      Handler(Looper.getMainLooper()).post { cartListEvents.value = state }
    }
  }

  /**
   * isWebProduct becomes true when the editor type is NotSupported, which also covers items with
   * no productId or no stored size details. onUpdated runs on the IO thread, so callers must post
   * their LiveData values.
   */
  private fun updateCartItemsIsWebProductFlag(cartItems: List<CartItem>, onUpdated: () -> Unit) {
    viewModelScope.launch(Dispatchers.IO) {
      cartItems.forEach {
        it.cartProductDetail?.isWebProduct = updateCartItemsEditorType(it) == EditorType.NotSupported
      }
      onUpdated()
    }
  }

  /**
   * The store must be set, as the !! throws otherwise. A success that returns a cart fetches the
   * qualifier again and then rebuilds the list and banners from the returned cart; a success with
   * null data changes nothing. A failure posts the error with the repository's cached items.
   */
  suspend fun updateCartItemQuantity(cartItem: CartItem) {
    when (val result = cartRepository.updateCartItemQuantity(
      userRepository.getUser(),
      sharedPreferenceManager.store!!,
      cartItem
    )) {
      is ApiResult.Success -> {
        result.data?.let { cart ->
          fetchPromotionQualifierAndPerformCartCheck { qualifier ->
            val cartItems = cart.cartItems ?: listOf()
            showUpdatedCart(cartItems, cart.subTotalWithDiscount)
            updatePromotionBanner(qualifier)
            updateFreeShippingBanner(
              cart.freeShippingTierInfoUrl,
              cart.freeShippingTierThreshold,
              cartItems,
              getCountryCode()
            )
          }
        }
      }
      is ApiResult.Failure -> {
        val error = result.errors
        val cartItems = cartRepository.cart?.cartItems ?: listOf()
        val errorState = CartState.ShowUpdateCartErrorState(
          error,
          cartItems,
          getCountryCode()
        )
        Handler(Looper.getMainLooper()).post {
          cartListEvents.value = errorState
        }
      }
      ApiResult.Loading -> {
      }
    }
  }

  /**
   * Applies the promotion of the selected qualified item (a null hash key when nothing is selected);
   * after success the cart is reloaded.
   */
  private fun applyPromotionByQualifier() {
    viewModelScope.launch(Dispatchers.IO) {
      applyPromotionByQualifierCoroutine()
    }
  }

  /**
   * The banner shows only when the qualifier exists, has showBanner set and has at least one
   * qualifier item; in every other case it is hidden. The display report uses the SKU of the first
   * qualified item found in the cart, and the store must be set.
   */
  internal fun updatePromotionBanner(qualifier: PromotionQualifier?) {
    if (qualifier != null && qualifier.showBanner && qualifier.qualifierItems.isNotEmpty()) {
      Handler(Looper.getMainLooper()).post {
        bannerEvents.value = CartMessageState.UpdatePromotionQualifierBanner(
          qualifier
        )
      }

      if (getCart() != null) {

        val sku = qualifier.qualifiedItems
          .mapNotNull { qualifiedItem ->
            getCart()?.cartItems?.firstOrNull { item ->
              item.projectId == qualifiedItem.hashKey
            }?.getSku()
          }

        sku.firstOrNull()?.let { qualifiedItemSku ->
          analyticsManager.apqDisplayEventClevertapReport(
            sku = qualifiedItemSku,
            store = userRepository.sharedPreferenceManager.store!!
          )
        }
      }
    } else {
      Handler(Looper.getMainLooper()).post {
        bannerEvents.value = CartMessageState.HidePromotionQualifierBanner
      }
    }
  }

  /**
   * Leaves delete mode and hides selection mode first. A logged-in user reloads from the API,
   * while a logged-out user gets the empty state and an empty list.
   */
  internal suspend fun refreshCart() {
    deleteMode = false
    updateToolbarState(true)
    if (isLoggedIn()) {
      getCartsFromApi()
    } else {
      Handler(Looper.getMainLooper()).post {
        bannerEvents.value = CartMessageState.ShowEmptyState(shouldEnableRefresh = true)
      }
      replaceCartItemList(listOf(), getCountryCode(), null, null)
    }
  }

  /**
   * Items without a productId, or whose product has no stored size details in the Room DAO, count
   * as NotSupported.
   */
  internal suspend fun updateCartItemsEditorType(item: CartItem): EditorType {
    val productId = item.cartProductDetail?.productId ?: return EditorType.NotSupported
    return productMenuRepository.productMenuRoomDao.getProductSizeDetails(productId)?.productSize?.getEditorType()
      ?: EditorType.NotSupported
  }

  internal fun updateFreeShippingBanner(
    banner: String?,
    threshold: Double?,
    cartItems: List<CartItem>,
    countryCode: String
  ) {
    // A missing or zero threshold, or an empty item list, hides the banner. Only items with
    // freeShippingTierEnabled count toward the total, and only the exact upper-case code MY picks
    // the country-specific strings.
    if (threshold != null && threshold != 0.0 && cartItems.isNotEmpty()) {
      var totalToQualify = BigDecimal(0.0)
      cartItems.forEach {
        if (it.freeShippingTierEnabled) {
          totalToQualify = totalToQualify.add(it.subTotalWithDiscount)
        }
      }

      // For example, threshold 50.0 with eligible subtotals 20 and 10 gives a total of 30 and a
      // progress of 0.6, so the spend-more text is the currency symbol followed by 20.00. An
      // eligible total of 60 reaches progress 1.2 and shows the full free shipping banner with
      // progress fixed at 1.0. String.format uses the default locale, so the decimal separator
      // follows the device.
      val progress = totalToQualify
        .toDouble()
        .div(threshold).toFloat()
      val spendMore = "%.2f".format(
        threshold
          .minus(totalToQualify.toDouble())
      )

      if (progress < 1.0f) {
        val spendMoreString = getCurrencySymbol() + spendMore
        val label = if (countryCode.equals("MY", ignoreCase = false)) {
          getStringWithArgs(R.string.cart_free_shipping_banner_away_from_enjoying_malaysia, spendMoreString)
        } else {
          getStringWithArgs(R.string.cart_free_shipping_banner_away_from_enjoying, spendMoreString)
        }

        val bannerState = CartMessageState.UpdateFreeShippingTierBanner(
          label,
          spendMoreString,
          progress,
          banner
        )
        Handler(Looper.getMainLooper()).post {
          bannerEvents.value = bannerState
        }
      } else {
        val label = getStringById(R.string.cart_free_shipping_label)
        val title =
          if (countryCode.equals("MY", ignoreCase = false)) {
            getStringById(R.string.cart_free_shipping_banner_enjoy_all_items_malaysia)
          } else {
            getStringById(R.string.cart_free_shipping_banner_enjoy_all_items)
          }
        val bannerState = CartMessageState.UpdateFreeShippingTierBanner(
          title,
          label,
          1.0f,
          banner
        )
        Handler(Looper.getMainLooper()).post {
          bannerEvents.value = bannerState
        }
      }
    } else {
      Handler(Looper.getMainLooper()).post {
        bannerEvents.value = CartMessageState.HideFreeShippingTierBanner
      }
    }
  }

  /**
   * Callers pass the country code, the price, the currency symbol and the decimal places. A null
   * price returns null.
   */
  internal fun formatPrice(
    country: String,
    totalPrice: BigDecimal?,
    currency: String,
    cartTimestamp: Long
  ): String? {
    var formattedPrice: String? = null
    // The last argument is passed to ArrayUtils.formatPrice exactly as given.
    totalPrice?.let { nonNullPrice ->
      formattedPrice = ArrayUtils.formatPrice(
        nonNullPrice,
        country,
        currency,
        cartTimestamp
      )
    }
    return formattedPrice
  }
}
