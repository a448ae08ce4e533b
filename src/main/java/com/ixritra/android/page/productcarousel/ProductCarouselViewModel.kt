/*
 * Drives a product carousel: loadComponentData fetches one home component and publishes it through
 * the state flow, and onAction turns UI actions and deeplink URLs into navigation events. A
 * deeplink is parsed by its URI host into a MainDeeplink. A product id or code is resolved to a
 * product menu id through the product menu DAO in a background coroutine, and the result comes
 * back into onAction as a NavigateToProductDetailPage action. Each navigation event is set on the
 * MediatorLiveData from a Handler post to the main looper, so events raised from
 * Dispatchers.Default coroutines can still be published. The repositories are fetched once in the
 * init block.
 */
package com.ixritra.android.page.productcarousel

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.model.ProductCarouselComponentData
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.repository.HomePageRepository
import com.ixritra.android.data.repository.PartnerRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ProductCarouselViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Inputs from the view. A NavigateToDeeplink or NavigateToPartnerProductsPage action can end
     * without any event when its URL, code or partner does not resolve.
     */
    sealed class ViewAction {
        object Dismiss : ViewAction()
        object TrackAnalyticsAction : ViewAction()
        data class NavigateToDeeplink(val actionUrl: String?, val promotionVoucher: PromotionVoucher?) :
            ViewAction()
        data class NavigateToPartnerProductsPage(val partner: Partner? = null, val deepLinkUri: String?) :
            ViewAction()
        data class NavigateToProductDetailPage(
            val productMenuId: String,
            val deepLinkProductId: String?,
            val deepLinkCode: String?,
            val promotionVoucher: PromotionVoucher?
        ) : ViewAction()
    }

    /**
     * loadComponentData never sets EmptyState again: a failed, missing or wrongly typed result
     * maps to LoadingState.
     */
    sealed class ProductCarouselState {
        object EmptyState : ProductCarouselState()
        object LoadingState : ProductCarouselState()
        data class LoadedState(val componentData: ProductCarouselComponentData) : ProductCarouselState()
    }

    /**
     * Outputs for the view. The partner event carries either a partner id or a deeplink URI, and
     * the other is null.
     */
    sealed class NavigationEvent {
        data class NavigateToPartnerProductsPage(val partnerId: Int?, val deepLinkUri: String?) :
            NavigationEvent()
        data class NavigateToProductDetailPage(
            val productMenuId: String,
            val deepLinkProductId: String?,
            val deepLinkCode: String?,
            val promotionVoucher: PromotionVoucher?
        ) : NavigationEvent()
    }
    /**
     * Each lateinit repository is assigned once in the init block below. They are public vars, so
     * code outside this class can replace them after construction.
     */
    lateinit var homepageRepository: HomePageRepository
    lateinit var analyticsManager: AnalyticsManager
    lateinit var productMenuRepository: ProductMenuRepository

    lateinit var partnerRepository: PartnerRepository

    init {
        val component = ServiceLocator.provideAppRepository(application)
        homepageRepository = component.createHomePageRepository()
        analyticsManager = component.analyticsManagerProvider.get()
        productMenuRepository = component.productMenuRepositoryProvider.get()
        partnerRepository = component.partnerRepositoryProvider.get()
    }

    /**
     * The state stays EmptyState until the first loadComponentData result arrives.
     */
    val state = MutableStateFlow<ProductCarouselState>(ProductCarouselState.EmptyState)

    /**
     * Written only inside main-looper posts in onAction, because LiveData.setValue must run on the
     * main thread.
     */
    private val _navigationEvents = MediatorLiveData<NavigationEvent>()

    /**
     * An identity map exposes the events as a plain LiveData, so observers cannot push values into
     * it.
     */
    val events = _navigationEvents.map { it }

    /**
     *  This method tries to find the product menu for a specific code
     *  and, if one is found, navigates to the product page
     *
     *  @param code product menu code from the deeplink
     *  @param promotionVoucher deeplink voucher
     * */
    private suspend fun handleDeepLinkForCode(code: String, promotionVoucher: PromotionVoucher?) {
        // A null result means neither lookup matched, and no navigation happens.
        val productMenuId = getProductMenuIdByCode(code)
        productMenuId?.let {
            val action = ViewAction.NavigateToProductDetailPage(
                productMenuId = productMenuId,
                deepLinkProductId = null,
                deepLinkCode = code,
                promotionVoucher = promotionVoucher
            )
            onAction(action)
        }
    }

    /**
     * The lookup tries the code as a menu code first and falls back to a family code. It returns
     * null when neither matches.
     */
    suspend fun getProductMenuIdByCode(code: String): String? =
        productMenuRepository.productMenuRoomDao.getProductMenuIdByCode(code)
            ?: productMenuRepository.productMenuRoomDao.getProductMenuIdByFamilyCode(code)

    fun onAction(action: ViewAction) {
        when (action) {
            is ViewAction.NavigateToDeeplink -> {
                // A null actionUrl, or a product or code host without its query parameter, leaves
                // mainDeepLink null and ends the action with no event.
                val mainDeepLink = action.actionUrl?.let {
                    val deepLinkUri = Uri.parse(it)
                    // For example, a URI with host product and query id=42 gives
                    // MainDeeplink(deepLinkProductId = "42"). A host of productmenu or
                    // productfamily reads the code parameter instead, and a host of pcp keeps the
                    // whole URI string.
                    when (deepLinkUri.host) {
                        "product" -> deepLinkUri.getQueryParameter("id")?.let {
                            MainDeeplink(
                                deepLinkProductId = it
                            )
                        }
                        "productmenu", "productfamily" -> deepLinkUri.getQueryParameter("code")?.let {
                            MainDeeplink(
                                deepLinkCode = it
                            )
                        }
                        "pcp" -> {
                            MainDeeplink(
                                deepLinkPCP = deepLinkUri.toString()
                            )
                        }
                        else -> {
                            // Any other host yields a MainDeeplink built with no arguments, which
                            // still goes through the checks below.
                            MainDeeplink()
                        }
                    }
                }
                mainDeepLink?.let { deeplink ->
                    if (productMenuRepository.hasLoaded) {
                        // Product id and code are resolved only once the product menu repository
                        // has loaded. Before that, those deeplinks are dropped.
                        viewModelScope.launch(Dispatchers.Default) {
                            deeplink.deepLinkProductId?.let { deeplinkProductIdResolved ->
                                if (productMenuRepository.hasLoaded) {
                                    viewModelScope.launch(Dispatchers.Default) {
                                        // The id from the URL is looked up as a size id. If no
                                        // product menu matches, nothing is dispatched.
                                        val productMenuId = productMenuRepository.productMenuRoomDao.getProductMenuIdBySizeId(deeplinkProductIdResolved)
                                        productMenuId?.let {
                                            onAction(
                                                ViewAction.NavigateToProductDetailPage(
                                                    productMenuId = productMenuId,
                                                    deepLinkProductId = deeplinkProductIdResolved,
                                                    deepLinkCode = null,
                                                    promotionVoucher = action.promotionVoucher
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // Runs in the same coroutine after the product id check and resolves
                            // the code through handleDeepLinkForCode.
                            deeplink.deepLinkCode?.let { deeplinkCode ->
                                handleDeepLinkForCode(deeplinkCode, action.promotionVoucher)
                            }
                        }
                    }
                    // Handled on the calling thread and outside the hasLoaded check, so pcp links
                    // are forwarded even before product menus have loaded.
                    deeplink.deepLinkPCP?.let { deeplinkPCP ->
                        onAction(
                            ViewAction.NavigateToPartnerProductsPage(
                                deepLinkUri = deeplinkPCP
                            )
                        )
                    }
                }
            }
            is ViewAction.NavigateToPartnerProductsPage -> {
                // A null deepLinkUri selects navigation by a partner object. Otherwise the URI
                // itself is validated and forwarded.
                if (action.deepLinkUri == null) {

                    action.partner?.let {
                        // A null or invalid partner produces no event. Only the partner id goes
                        // into the event.
                        if (PartnerRepository.isValidPartner(it)) {
                            val event = NavigationEvent.NavigateToPartnerProductsPage(
                                partnerId = it.id,
                                deepLinkUri = null
                            )
                            // Posting to the main looper keeps the setValue call on the main
                            // thread even when onAction runs inside a Default-dispatcher
                            // coroutine.
                            Handler(Looper.getMainLooper()).post {
                                _navigationEvents.value =  event
                            }
                        }
                    }

                } else {
                    // A URI that matches no partner URL is dropped without an event.
                    if (partnerRepository.matchesPartnerUrl(action.deepLinkUri))  {
                        val event = NavigationEvent.NavigateToPartnerProductsPage(
                            partnerId = null,
                            deepLinkUri = action.deepLinkUri
                        )
                        Handler(Looper.getMainLooper()).post {
                            _navigationEvents.value =  event
                        }
                    }
                }
            }
            is ViewAction.NavigateToProductDetailPage -> {
                // Copies the action field by field. This branch does not recheck the product menu
                // id.
                val event = NavigationEvent.NavigateToProductDetailPage(
                    productMenuId = action.productMenuId,
                    deepLinkProductId = action.deepLinkProductId,
                    deepLinkCode = action.deepLinkCode,
                    promotionVoucher = action.promotionVoucher
                )
                Handler(Looper.getMainLooper()).post {
                    _navigationEvents.value = event
                }
            }
            ViewAction.Dismiss, ViewAction.TrackAnalyticsAction -> { analyticsManager }
        }
    }

    /**
     * viewModelScope runs the coroutine on the main dispatcher, so state is written from the main
     * thread. Repeated calls start independent requests, and the last one to finish decides the
     * state.
     */
    fun loadComponentData(componentId: Int) {
        viewModelScope.launch {
            // The repository takes a list of ids, so the single component id is wrapped in a
            // one-element list.
            val result = homepageRepository.getHomeComponentData(listOf(componentId))

            when (result) {
                is ApiResult.Success -> {
                    // lastOrNull takes the final element. A null or empty list, or an element that
                    // is not ProductCarouselComponentData, gives null, and the state becomes
                    // LoadingState.
                    val data = result.data?.lastOrNull() as? ProductCarouselComponentData
                    state.value = if (data == null) {
                        ProductCarouselState.LoadingState
                    } else {
                        ProductCarouselState.LoadedState(data)
                    }
                }
                is ApiResult.Failure -> {
                    // A failure gives no error state, so the view keeps showing LoadingState.
                    state.value = ProductCarouselState.LoadingState
                }
                ApiResult.Loading -> {
                    state.value = ProductCarouselState.LoadingState
                }
            }
        }
    }
}
