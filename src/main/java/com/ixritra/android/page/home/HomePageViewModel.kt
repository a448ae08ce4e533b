/*
 * Loads the home page's data and turns deep links, UI interactions and navigation actions into
 * LiveData events for the screen. Construction takes its repositories from ServiceLocator and
 * builds a Gson with a custom deserialiser. It also hooks the user state into a reload and starts
 * the first load. loadHomeData starts four coroutines on Dispatchers.Default that run side by side
 * in no set order. handleDeepLink and handleAction both funnel into processNavigation or
 * dispatchActionByType. These set navigationEvents or dialogEvents inside a Handler post on the
 * main looper, so callers on background threads can use them.
 */
package com.ixritra.android.page.home

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.clevertap.android.sdk.CleverTapAPI
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.data.model.ProductSizeAdditionalFields
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.SectionItem
import com.ixritra.android.data.repository.HomePageRepository
import com.ixritra.android.data.repository.PartnerRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.data.serialisers.ProductSizeAdditionalFieldTypeSafeDeserialiser
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import extensions.getString
import app.main.observers.ClaimEvent
import app.main.observers.DialogEvent
import app.main.observers.HomeComponentState
import app.main.observers.HomeEvent
import app.main.observers.HomeInteraction
import app.main.observers.NavigationAction
import app.main.observers.HomeNavigationEvent
import app.main.observers.PartnersState
import app.main.observers.ProductMenusState
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.ixritra.android.util.safeLet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.di.ServiceLocator
import java.util.HashMap

class HomePageViewModel(application: Application) : SessionViewModel(application) {
    @JvmField
    var deepLink: MainDeeplink? = null
    /**
     * Filled from the "redirect" query parameter of a claim-voucher deep link and cleared by
     * navigateWithLoginCheck once a logged-in user is sent on, so it survives a detour through
     * login.
     */
    var redirectUrl: String? = null
    /** UI state emitted to observers. */
    val uiStateLiveData = MutableLiveData<ClaimEvent>()
    /**
     * This and the next three start as empty placeholders, but init replaces each with an identity
     * map of one of the mediators below before the constructor returns.
     */
    var menuSections: LiveData<DialogEvent> = MutableLiveData()
    var groupProductSections: LiveData<HomeNavigationEvent> = MutableLiveData()
    var partnerMenuSections: LiveData<ProductMenusState> = MutableLiveData()
    var homeSections: LiveData<PartnersState> = MutableLiveData()
    /**
     * The same object as uiStateLiveData under a second name, so a value set through either one is
     * seen through both.
     */
    val uiState: MutableLiveData<ClaimEvent> = uiStateLiveData
    /**
     * The user-state source added in init does not forward any value into this mediator; it only
     * triggers a reload.
     */
    val dialogEvents = MediatorLiveData<DialogEvent>()
    val messageEvents = MediatorLiveData<ProductMenusState>()
    val navigationEvents = MediatorLiveData<HomeNavigationEvent>()
    val alertEvents = MediatorLiveData<PartnersState>()
    /**
     * Pairs each home section with its own state flow; a PageSectionExpired interaction finds the
     * pair by section code and pushes an error state into that flow.
     */
    var sectionPairs: List<Pair<SectionItem, MutableStateFlow<HomeComponentState>>> = emptyList()
    val isRefreshing = MutableStateFlow(false)
    /** False while the home sections load; true once any result has come. */
    val loadingState = MutableStateFlow(false)
    /**
     * These lateinit repositories are all assigned in init, so they are ready before any method
     * below runs.
     */
    lateinit var analyticsManager: AnalyticsManager
    lateinit var productMenuRepository: ProductMenuRepository
    lateinit var partnerRepository: PartnerRepository
    lateinit var homePageRepository: HomePageRepository
    lateinit var vouchersRepository: VouchersRepository
    val gson: Gson

    init {
        // Only one locator lookup is made; the user and device repositories inherited from
        // SessionViewModel are filled from it too.
        val services = ServiceLocator.provideAppRepository(application)
        userRepository = services.userRepositoryProvider.get()
        deviceRepository = services.deviceRepositoryProvider.get()
        analyticsManager = services.analyticsManagerProvider.get()
        productMenuRepository = services.productMenuRepositoryProvider.get()
        partnerRepository = services.partnerRepositoryProvider.get()
        homePageRepository = services.createHomePageRepository()
        vouchersRepository = services.createVouchersRepository()
        val gsonBuilder = GsonBuilder()
        // The adapter means any ProductSizeAdditionalFields parsed through this gson goes through
        // the type-safe deserialiser instead of Gson's default reflection.
        gsonBuilder.registerTypeAdapter(
            ProductSizeAdditionalFields::class.java,
            ProductSizeAdditionalFieldTypeSafeDeserialiser(),
        )
        gson = gsonBuilder.create()
        // The observer ignores the emitted value and calls loadHomeData, so each emission from
        // getUserState while dialogEvents is observed refetches all four home data sets.
        dialogEvents.addSource(getUserState()) { loadHomeData() }
        menuSections = dialogEvents.map { it }
        groupProductSections = navigationEvents.map { it }
        partnerMenuSections = messageEvents.map { it }
        homeSections = alertEvents.map { it }
        // Starts the first load straight away, whether or not a user state has been emitted yet.
        loadHomeData()
    }

    /**
     * Each fetch runs in its own coroutine, so a slow menu request does not hold back partners or
     * sections, and results may arrive in any order.
     */
    fun loadHomeData() {
        viewModelScope.launch(Dispatchers.Default) { getProductMenus() }
        viewModelScope.launch(Dispatchers.Default) { getGroupProducts() }
        viewModelScope.launch(Dispatchers.Default) { getPartnerMenu() }
        viewModelScope.launch(Dispatchers.Default) { loadHomeSections() }
    }

    /**
     * This will fetch products-menus used in upper carousel
     */
    private suspend fun getProductMenus() {
        // Passes the view model itself, so the loader can publish its results into this instance's
        // fields.
        loadProductMenus(this)
    }

    private suspend fun getGroupProducts() {
        loadGroupProducts(this)
    }

    private suspend fun getPartnerMenu() {
        loadPartnerMenu(this)
    }

    /**
     * When the code matches neither a menu nor a family, nothing is navigated.
     */
    suspend fun handleDeepLinkForCode(code: String, voucher: PromotionVoucher?) {
        getProductMenuIdByCode(code)?.let { productMenuId ->
            processNavigation(NavigationAction.NavigateToProductDetailPage(productMenuId, null, code, voucher))
        }
    }

    fun handleDeepLink(mainDeeplink: MainDeeplink?, voucher: PromotionVoucher? = null,
                       freePrintPoints: Int? = null) {
        // The link is stored even when it is null, which clears any earlier link.
        deepLink = mainDeeplink
        if (mainDeeplink != null) {
            // Product deep links can only be resolved once the product menus are loaded
            if (productMenuRepository.hasLoaded) {
                // The DAO lookup behind handleDeepLinkForCode is a suspend call, so it runs off
                // the main thread. If menus have not loaded yet, the product code is skipped here
                // and only remains in deepLink.
                viewModelScope.launch(Dispatchers.Default) {
                    val productMenuCode = mainDeeplink.deepLinkCode
                    if (productMenuCode != null) {
                        handleDeepLinkForCode(productMenuCode, voucher)
                    }
                }
            }
            // Each part of the link is checked on its own, so a link carrying both a group code
            // and a cart host fires two navigations.
            val deepLinkGroupCode = mainDeeplink.deepLinkGroupCode
            if (deepLinkGroupCode != null) {
                processNavigation(NavigationAction.NavigateToDiscover(deepLinkGroupCode))
            }
            val deepLinkClaimVoucher = mainDeeplink.deepLinkClaimVoucher
            if (deepLinkClaimVoucher != null) {
                // For a query such as promotionid=7&vouchercode=ABC, this yields "7" and "ABC". A
                // missing parameter comes back as null.
                val uri = Uri.parse(deepLinkClaimVoucher)
                val promotionId = uri.getQueryParameter("promotionid")
                val voucherCode = uri.getQueryParameter("vouchercode")
                redirectUrl = uri.getQueryParameter("redirect")
                if (isLoggedIn()) {
                    val storeCode = userRepository.sharedPreferenceManager.store
                    val user = userRepository.getUser()
                    // promotionId and voucherCode go into claimVoucherCallback unchecked and may
                    // be null. The store code and user token are passed to safeLet alongside the
                    // callback.
                    safeLet(storeCode, user?.token, claimVoucherCallback(promotionId, voucherCode))
                } else {
                    // A logged-out user is sent to login with the full claim URL, and redirectUrl
                    // is kept for after sign-in.
                    Handler(Looper.getMainLooper()).post {
                        navigationEvents.value = HomeNavigationEvent.NavigateToLoginForClaimVoucher(deepLinkClaimVoucher)
                    }
                }
            }
            val deepLinkPCP = mainDeeplink.deepLinkPCP
            if (deepLinkPCP != null) {
                processNavigation(NavigationAction.NavigateToPartnerProductsPage(null, deepLinkPCP))
            }
            val bannerId = mainDeeplink.bannerId
            if (bannerId != null) {
                // Launched on viewModelScope's default dispatcher rather than Default, unlike the
                // product-code lookup.
                viewModelScope.launch { processFetchingBannerFromDeepLink(bannerId) }
            }
            // Host checks are exact string matches, so "Chat" or "chat2" would not match.
            if (mainDeeplink.deepLinkHost == "chat") {
                processNavigation(NavigationAction.NavigateToProfile)
            }
            if (mainDeeplink.deepLinkHost == "cart") {
                processNavigation(NavigationAction.NavigateToCart(freePrintPoints))
            }
        }
    }

    /**
     * Tries the code as a product menu code first and falls back to a family code. A code found in
     * neither table returns null.
     */
    suspend fun getProductMenuIdByCode(code: String): String? {
        var menuId = this.productMenuRepository.productMenuRoomDao.getProductMenuIdByCode(code)
        if (menuId == null) {
            menuId = productMenuRepository.productMenuRoomDao.getProductMenuIdByFamilyCode(code)
        }
        return menuId
    }

    /**
     * Translates a raw [HomeInteraction] from the UI layer into the appropriate internal
     * [NavigationAction] or side-effect (e.g. analytics report).
     */
    fun handleAction(interaction: HomeInteraction) {
        when (interaction) {
            is HomeInteraction.HomeRefreshRequest -> {
                loadHomeData()
            }

            is HomeInteraction.EventReporting -> {
                val event = interaction.eventReport
                if (event is HomeEvent.HomeBackPress) {
                    // Only the login flag travels with this report; no section or card data is
                    // sent.
                    analyticsManager.reportHasLogin("home_pull_down_refresh", isLoggedIn())
                } else if (event is HomeEvent.HomeSection) {
                    val sectionName = event.sectionName ?: ""
                    // The card index is shifted by one before reporting, so the first card (0) is
                    // reported as 1.
                    val cardNumber = event.cardNumber + 1
                    val cardName = event.cardName ?: ""
                    val actionType = event.action
                    val type = if (actionType.startsWith("pbww")) "deeplink"
                        else if (actionType.startsWith("http")) "webview"
                        else "app"
                    analyticsManager.reportHomeSection(sectionName, cardNumber, cardName, type, isLoggedIn().toString())
                } else if (event is HomeEvent.HomeViewAllTap) {
                    val carouselName = event.carouselName
                    val store = userRepository.sharedPreferenceManager.store
                    val rawEvent = event.eventName
                    // Any event name other than the two known ones is sent under the literal name
                    // "null".
                    val viewAll = if ("viewall_productlistcarousel" == rawEvent) "viewall_productlistcarousel"
                        else if ("viewall_newarrivals_display" == rawEvent) "viewall_newarrivals_display"
                        else "null"
                    val params = HashMap<String, String>()
                    params["store"] = store ?: "null"
                    // New-arrivals taps carry only the store. Other view-all taps also get
                    // carousel_name, with "null" when the name is absent.
                    if ("viewall_newarrivals_display" != viewAll) {
                        params["carousel_name"] = carouselName ?: "null"
                    }
                    // getDefaultInstance can return null, and then the safe call skips the push
                    // and nothing is reported.
                    CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.pushEvent(viewAll, params)
                }
            }

            is HomeInteraction.BannerSelected -> {
                dispatchActionByType(interaction.actionUrl)
            }

            is HomeInteraction.ProductCarouselSelected -> {
                val actionUrl = interaction.actionUrl
                if (actionUrl != null) {
                    val uri = Uri.parse(actionUrl)
                    val host = uri.host
                    // With no host, an empty MainDeeplink is built. A productmenu or productfamily
                    // host puts the "code" parameter in the fourth argument, a product host puts
                    // the "id" parameter in the first, and pcp puts the whole URI in the eighth. A
                    // missing parameter yields null, and handleDeepLink then only clears deepLink.
                    val deepLink: MainDeeplink? = if (host == null) {
                        MainDeeplink()
                    } else when (host) {
                        "productmenu", "productfamily" -> uri.getQueryParameter("code")?.let { MainDeeplink(null, null, null, it) }
                        "product" -> uri.getQueryParameter("id")?.let { MainDeeplink(it) }
                        "pcp" -> MainDeeplink(null, null, null, null, null, null, null, uri.toString())
                        else -> MainDeeplink()
                    }
                    val voucher = interaction.promotionVoucher
                    // An invalid voucher is dropped so the product page opens without it.
                    handleDeepLink(deepLink, if (voucher != null && voucher.isVoucherValid()) voucher else null)
                }
            }

            is HomeInteraction.PartnerSelected -> {
                processNavigation(NavigationAction.NavigateToPartnerProductsPage(interaction.partner, null))
            }

            is HomeInteraction.PageSectionExpired -> {
                // A code that matches no section is ignored.
                sectionPairs.firstOrNull { it.first.code == interaction.code }
                    ?.let { it.second.value = HomeComponentState.HomeComponentError }
            }
        }
    }

    /** Routes an action string to the matching navigation by its prefix. */
    fun dispatchActionByType(actionType: String) {
        val type = when {
            actionType.startsWith("pbww") -> "action_type_deep_link"
            actionType.startsWith("http") -> "action_type_url"
            actionType.startsWith("claimvoucher") -> "action_type_claim_voucher"
            else -> ""
        }
        when (type) {
            "action_type_url" -> processNavigation(NavigationAction.NavigateToSimpleWebActivity(actionType))
            "action_type_deep_link" ->
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToDeepLink(actionType) }
            "action_type_claim_voucher" -> processNavigation(NavigationAction.NavigateToClaimVoucherDeeplink(actionType))
            else -> Handler(Looper.getMainLooper()).post {
                dialogEvents.value = DialogEvent.DialogShowError(getString(R.string.dialog_error_general_message_something_went_wrong))
            }
        }
    }

    /**
     * Translates a [NavigationAction] into the corresponding [HomeNavigationEvent] and posts
     * it on [navigationEvents].
     */
    fun processNavigation(action: NavigationAction) {
        when (action) {
            is NavigationAction.NavigateToHome -> if (isLoggedIn()) {
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToHomeEvent }
            } else {
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToSettingsEvent }
            }

            is NavigationAction.NavigateToClaimVoucherDeeplink -> navigateWithLoginCheck(action.actionUrl)
            is NavigationAction.NavigateToSimpleWebActivity -> {
                val url = action.actionUrl
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToSimpleWebEvent(url) }
            }

            is NavigationAction.NavigateToProductDetailPage -> {
                val code = action.deepLinkCode
                val voucher = action.promotionVoucher
                val productMenuId = action.productMenuId
                val productId = action.deepLinkProductId
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = HomeNavigationEvent.NavigateToProductDetailPageEvent(productMenuId, productId, code, voucher)
                }
            }

            is NavigationAction.NavigateToPartnerProductsPage -> {
                val deepLinkUri = action.deepLinkUri
                if (deepLinkUri != null) {
                    // A URI the partner repository does not recognise is dropped without any event
                    // or error.
                    if (partnerRepository.matchesPartnerUrl(deepLinkUri)) {
                        Handler(Looper.getMainLooper()).post {
                            navigationEvents.value = HomeNavigationEvent.NavigateToPartnerProductsEvent(null, deepLinkUri)
                        }
                    }
                } else {
                    val partner = action.partner
                    // The partner route needs a partner that passes isValidPartner; otherwise
                    // nothing is posted.
                    if (partner != null && PartnerRepository.isValidPartner(partner)) {
                        val partnerId = partner.id
                        Handler(Looper.getMainLooper()).post {
                            navigationEvents.value = HomeNavigationEvent.NavigateToPartnerProductsEvent(partnerId, null)
                        }
                    }
                }
            }

            is NavigationAction.NavigateToDiscover -> {
                // The display report is sent at once on the calling thread, before the navigation
                // is posted.
                analyticsManager.reportSectionDisplay(userRepository.sharedPreferenceManager.store)
                val groupCode = action.groupCode
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToDiscoverEvent(groupCode) }
            }

            is NavigationAction.NavigateToDorviRiaDetails -> {
                val dorviriaDetails = action.dorviriaDetails
                Handler(Looper.getMainLooper()).post {
                    navigationEvents.value = HomeNavigationEvent.NavigateToDorviRiaDetailsEvent(dorviriaDetails)
                }
            }

            is NavigationAction.NavigateToProductCarouselActivity -> {
                val title = action.title
                val componentDataId = action.pageComponentDataId
                // Both the component data id and the title must be present. Otherwise no carousel
                // navigation happens.
                safeLet(componentDataId, title) { pageComponentDataId, carouselTitle ->
                    Handler(Looper.getMainLooper()).post {
                        navigationEvents.value = HomeNavigationEvent.NavigateToProductCarouselEvent(pageComponentDataId, carouselTitle)
                    }
                }
            }

            is NavigationAction.NavigateToSettings -> Handler(Looper.getMainLooper()).post {
                navigationEvents.value = HomeNavigationEvent.NavigateToCheckoutEvent
            }

            is NavigationAction.NavigateToProfile -> Handler(Looper.getMainLooper()).post {
                navigationEvents.value = HomeNavigationEvent.NavigateToProfileEvent
            }

            is NavigationAction.NavigateToCart -> {
                val earnedFreePrintPoints = action.earnedFreePrintPoints
                Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToCartEvent(earnedFreePrintPoints) }
            }

            is NavigationAction.NavigateToHelp -> Handler(Looper.getMainLooper()).post {
                navigationEvents.value = HomeNavigationEvent.NavigateToBackEvent
            }
        }
    }

    /**
     * A logged-in user goes straight to the deep link and the pending redirect is cleared. A
     * logged-out user is routed to login with the same URL, and redirectUrl is left for after
     * sign-in.
     */
    fun navigateWithLoginCheck(deepLinkUrl: String?) {
        if (isLoggedIn()) {
            Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToDeepLink(deepLinkUrl) }
            redirectUrl = null
        } else {
            Handler(Looper.getMainLooper()).post { navigationEvents.value = HomeNavigationEvent.NavigateToLoginForClaimVoucher(deepLinkUrl) }
        }
    }
}
