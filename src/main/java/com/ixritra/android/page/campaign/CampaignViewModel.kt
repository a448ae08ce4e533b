/*
 * Connects a campaign web page to native screens and voucher claims. It fills a text template with
 * the signed-in user's session values and turns web view events and deep links into navigation and
 * claim events. Web view callbacks enter through handleDeepLinkEvent and links go through
 * processDeeplink. Product lookups end in emitDeepLinkResult, which posts a ProductNavigationEvent
 * to campaignEvents on the main looper, while voucher claims report through voucherResult.
 * referrerUrl, kept from the last finished page, decides where a back navigation leads, and
 * pendingVoucherUri holds a redirect to replay once a claim ends.
 */
package com.ixritra.android.page.campaign

import extensions.getString

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.callbacks2.ClaimEvent
import app.callbacks2.NavigationEvent
import app.callbacks2.ProductNavigationEvent
import app.callbacks2.WebViewEvent
import app.di.ServiceLocator
import app.support.DeepLinkRouter
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.toUri
import com.ixritra.android.data.repository.PartnerRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.safeLet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.InputStream
import org.json.JSONObject

class CampaignViewModel(application: Application) : SessionViewModel(application) {
    /**
     * These repositories are assigned in init, so every method below relies on construction having
     * finished.
     */
    lateinit var vouchersRepository: VouchersRepository
    lateinit var productMenuRepository: ProductMenuRepository
    lateinit var partnerRepository: PartnerRepository
    val campaignUrl = com.ixritra.android.data.api.ServerUrls.of("https://www.campaign-shop.example/shopapp/cpg/holiday-campaign-app")

    /**
     * Set by each PageFinishedLoading event and compared with campaignUrl when handling
     * NavigateBack.
     */
    var referrerUrl: String? = null
    /**
     * Saved when a voucher claim starts, then replayed through processDeeplink and cleared once
     * the claim result is out.
     */
    var pendingVoucherUri: Uri? = null
    var campaignUiState: LiveData<ProductNavigationEvent?> = MutableLiveData<ProductNavigationEvent?>()
    val campaignEvents = MediatorLiveData<ProductNavigationEvent?>()
    val voucherResult = MutableLiveData<ClaimEvent?>()
    /**
     * This is the same LiveData instance as voucherResult, not a separate copy.
     */
    val voucherResultView = voucherResult

    init {
        // Every repository comes from the app repository; the user and device repositories are set
        // here as well as this class's own three.
        ServiceLocator.provideAppRepository(application).let {
            userRepository = it.userRepositoryProvider.get()
            deviceRepository = it.deviceRepositoryProvider.get()
            vouchersRepository = it.createVouchersRepository()
            productMenuRepository = it.productMenuRepositoryProvider.get()
            partnerRepository = it.partnerRepositoryProvider.get()
        }
        // Replaces the placeholder assigned in the declaration, so observers only ever see
        // campaignEvents.
        campaignUiState = campaignEvents.map { it }
    }

    // Fills the template placeholders with the signed-in user's session data.
    fun readFilledTemplate(inputStream: InputStream?): String? {
        // The whole stream is read and the reader is closed by use; a null stream makes the method
        // return null.
        val originalTemplate = inputStream?.bufferedReader()?.use {
            it.readText()
        } ?: return null
        // Without a stored user, null is returned and no placeholder is touched.
        val user = userRepository.getUser() ?: return null
        val preferences = userRepository.sharedPreferenceManager
        // Token, first name, last name and email must be non-null, or this throws. Missing store,
        // country or session values become empty strings. Placeholders absent from the template
        // are left as they are. Each value replaces its quoted placeholder as a quoted, escaped
        // JSON string.
        return originalTemplate
                .replace("\"{accessToken}\"", JSONObject.quote(user.token!!))
                .replace("\"{firstName}\"", JSONObject.quote(user.firstName!!))
                .replace("\"{lastName}\"", JSONObject.quote(user.lastName!!))
                .replace("\"{email}\"", JSONObject.quote(user.email!!))
                .replace("\"{storeId}\"", JSONObject.quote(preferences.store ?: ""))
                .replace("\"{countryCode}\"", JSONObject.quote(preferences.countryCode ?: ""))
                .replace("\"{printboxSessionId}\"", JSONObject.quote(user.printBoxSessionId ?: ""))
                .replace("\"{printboxSessionExpiredAt}\"", JSONObject.quote(user.printBoxSessionExpiry ?: ""))
                .replace("{version}", "2.116.1")
    }

    /**
     * If the code matches no product menu, nothing is emitted and the link is silently dropped.
     */
    suspend fun handleDeepLinkForCode(code: String, promotionVoucher: PromotionVoucher?) {
        // For example, a code that matches only a family still yields that family's menu id
        // through the fallback lookup.
        var productMenuId = getProductMenuIdByCode(code)
        productMenuId?.let {
            emitDeepLinkResult(NavigationEvent.NavigateToProductDetailPage(it, null, code, promotionVoucher))
        }
    }

    /**
     * The exact product menu code is tried first, and the family code is only queried when that
     * lookup returns null.
     */
    suspend fun getProductMenuIdByCode(code: String): String? {
        return productMenuRepository.productMenuRoomDao.getProductMenuIdByCode(code)
                ?: productMenuRepository.productMenuRoomDao.getProductMenuIdByFamilyCode(code)
    }

    fun handleDeepLinkEvent(event: WebViewEvent) {
        when (event) {
            is WebViewEvent.PageStartedLoading -> {
                // A null URL makes the safe call yield null, which is not true, so no navigation
                // happens.
                if (event.url?.contains("dashboard/voucher") == true) {
                    // LiveData.value may only be set on the main thread, so the update is posted
                    // to the main looper whichever thread delivered the callback.
                    Handler(Looper.getMainLooper()).post {
                        campaignEvents.value = ProductNavigationEvent.NavigateToBasketPage
                    }
                }
            }

            is WebViewEvent.PageFinishedLoading -> {
                // Only the finished URL is kept; a later back navigation compares it with
                // campaignUrl.
                referrerUrl = event.url
            }

            is WebViewEvent.ProcessDeeplink -> processDeeplink(event.uri)
        }
    }

    fun processDeeplink(uri: Uri) {
        when (val deepLink = DeepLinkRouter.parseDeepLink(uri)) {
            is DeepLinkRouter.DeepLink.ToProductMenu -> {
                // The room lookups run on the IO dispatcher; menu and family links share
                // handleDeepLinkForCode, which checks both columns.
                viewModelScope.launch(Dispatchers.IO) {
                    handleDeepLinkForCode(deepLink.code, null)
                }
            }

            is DeepLinkRouter.DeepLink.ToProductFamily -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handleDeepLinkForCode(deepLink.code, null)
                }
            }

            is DeepLinkRouter.DeepLink.ToProductDetails -> {
                val productId = deepLink.productId
                // When the product menu has not loaded yet, the link is dropped without any event.
                if (productMenuRepository.hasLoaded) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // The product id is a size id here; if no menu contains it, nothing is
                        // emitted.
                        productMenuRepository.productMenuRoomDao.getProductMenuIdBySizeId(productId)?.let {
                            emitDeepLinkResult(NavigationEvent.NavigateToProductDetailPage(it, productId, null, null))
                        }
                    }
                }
            }

            is DeepLinkRouter.DeepLink.ClaimVoucher -> {
                // Claim links from a signed-out user are ignored.
                if (isLoggedIn()) {
                    // The redirect is stored before the network call so it can run after the
                    // claim, whatever its result.
                    pendingVoucherUri = deepLink.redirectUri?.toUri
                    val store = userRepository.sharedPreferenceManager.store
                    val user = userRepository.getUser()
                    safeLet(store, user?.token) { store, token ->
                        viewModelScope.launch {
                            withContext(Dispatchers.Main) {
                                // ClaimAccepted is published first so observers see the claim
                                // start before the network result arrives.
                                voucherResult.value = ClaimEvent.ClaimAccepted
                            }
                            when (
                                val claimResult =
                                    vouchersRepository.claimVoucher(
                                        token,
                                        store,
                                        deepLink.promotionId,
                                        deepLink.voucherCode
                                    )
                            ) {
                                is ApiResult.Loading -> withContext(Dispatchers.Main) {
                                    // A Loading result at this point counts as a failure and shows
                                    // the generic error message.
                                    val failedReason =
                                        getString(R.string.dialog_error_general_message_something_went_wrong)
                                    voucherResult.value = ClaimEvent.ClaimFailed(failedReason)
                                }

                                is ApiResult.Failure -> withContext(Dispatchers.Main) { voucherResult.value = ClaimEvent.ClaimFailed(claimResult.errors) }
                                is ApiResult.Success -> withContext(Dispatchers.Main) {
                                    // Success only dismisses the claim state; no further
                                    // navigation is set here.
                                    voucherResult.value = ClaimEvent.ClaimDismissed
                                }
                            }
                            // Continue with the deep link that came along with the voucher.
                            pendingVoucherUri?.let {
                                // The redirect is replayed after success and after failure alike,
                                // and the field is then cleared so it runs only once.
                                processDeeplink(it)
                                pendingVoucherUri = null
                            }
                        }
                    }
                }
            }

            is DeepLinkRouter.DeepLink.VoucherWalletDeepLink -> Handler(Looper.getMainLooper()).post {
                // Same destination as a page URL containing dashboard/voucher in
                // handleDeepLinkEvent.
                campaignEvents.value = ProductNavigationEvent.NavigateToBasketPage
            }
            is DeepLinkRouter.DeepLink.ToPCP -> {
                val url = uri.toString()
                // Only URLs the partner repository recognises navigate; any other link is ignored.
                if (partnerRepository.matchesPartnerUrl(url)) {
                    Handler(Looper.getMainLooper()).post {
                        campaignEvents.value = ProductNavigationEvent.NavigateToPartnerProductsPage(
                                deepLinkUri = url)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Maps a NavigationEvent to a ProductNavigationEvent and posts it to campaignEvents on the
     * main looper.
     */
    fun emitDeepLinkResult(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateBack -> {
                // Going back from the campaign page itself always leads home, whatever the web
                // view history says.
                if (referrerUrl == campaignUrl) {
                    Handler(Looper.getMainLooper()).post {
                        campaignEvents.value = ProductNavigationEvent.NavigateToHomePage
                    }
                } else if (event.canWebViewGoBack == true) {
                    Handler(Looper.getMainLooper()).post {
                        campaignEvents.value = ProductNavigationEvent.NavigateToCartPage
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        campaignEvents.value = ProductNavigationEvent.NavigateToHomePage
                    }
                }
            }

            is NavigationEvent.NavigateToProductDetailPage -> {
                // The fields are copied one to one into the event type that observers of
                // campaignEvents receive.
                val e =
                    ProductNavigationEvent.NavigateToProductDetailPage(
                        event.productMenuId,
                        event.deepLinkProductId,
                        event.deepLinkCode,
                        event.promotionVoucher
                    )
                // Callers reach this from coroutines on the IO dispatcher, so the value is posted
                // to the main thread rather than set directly.
                Handler(Looper.getMainLooper()).post {
                    campaignEvents.value = e
                }
            }
        }
    }
}
