/*
 * Merges three repository event streams into one UiState stream for the affiliate page: the
 * affiliate's voucher list, its information, and the status of collecting a voucher. The mediator
 * built in init listens to the repository's voucherList, affiliateInformation and voucherStatus
 * LiveData, and each handler turns an event's status code into a view state. fetchVouchers,
 * getAffiliateInfo and collectVoucher only pass requests on to the repository. useNowVoucherStatus
 * instead calls the vouchers repository in a coroutine and checks the returned products against
 * the local product menu database before publishing them. Every state change goes through
 * stateData, which the UI reads as uiState.
 */
package com.ixritra.android.page.affiliate

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di3.ErrorEvent
import app.affiliate.ui.AffiliateAction
import app.ui2.SingleLiveEvent
import observers.AffiliateInformationObserver
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AffiliateInformation
import com.ixritra.android.data.model.AffiliateInformationVoucher
import com.ixritra.android.data.model.PaginationObject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.data.repository.AffiliateInformationRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import extensions.toProductFamily
import kotlinx.coroutines.launch

class AffiliateInformationViewModel(application: Application): SessionViewModel(application) {

    /**
     * Each constant is one shared instance, so errorMessage keeps the last value set on it. A
     * state emitted without setting it, such as USE_NOW_ERROR for a Loading result, carries
     * whatever message was set before.
     */
    enum class AffiliateInformationViewState(var errorMessage: String? = null) {
        LOADING_AFFILIATE_INFO,
        LOADING_AFFILIATE_VOUCHER,
        ERROR,

        SHOW_AFFILIATE_INFO,
        SHOW_AFFILIATE_VOUCHER,

        COLLECTING,
        COLLECTED,
        COLLECT_ERROR,
        USE_NOW_SUCCESS,
        USING_NOW,
        USE_NOW_ERROR,
        USE_NOW_NOT_AVAILABLE,
        NAVIGATE_TO_HOME_PAGE,
    }

    /**
     * Only the field that matches the state is filled: vouchers with SHOW_AFFILIATE_VOUCHER,
     * voucher with COLLECTED, and products with USE_NOW_SUCCESS.
     */
    class UiState(
        val state: AffiliateInformationViewState,
        val vouchers: PaginationObject<AffiliateInformationVoucher>? = null,
        val information: AffiliateInformation? = null,
        val voucher: Pair<Int, Voucher>? = null,
        val products: Pair<String, List<VoucherProducts>>? = null
    )

    /**
     * Replaced in init by a read-only mapping of stateData, so callers never see this initial
     * MutableLiveData once construction ends.
     */
    var uiState: LiveData<UiState> = MutableLiveData()
    private val stateData: MediatorLiveData<UiState>

    lateinit var productMenuRepository: ProductMenuRepository
    internal lateinit var affiliateInformationRepository: AffiliateInformationRepository
    lateinit var voucherRepository: VouchersRepository
    lateinit var analyticsManager: AnalyticsManager

    companion object {
        // Keeps the products that are available either by their menu item code or by their product code
        suspend fun getSupportedVoucherProducts(
            model: AffiliateInformationViewModel,
            products: List<VoucherProducts>
        ): List<VoucherProducts> {
            // Products are checked in order. One found by its menu item code is added and then
            // skipped with continue, so it is never added twice. Only otherwise is its product
            // field tried, and a product with both values null, or neither found, is dropped.
            // Example: three products that match by code, by product and not at all give a
            // two-item list in the same order.
            val supported = mutableListOf<VoucherProducts>()

            for (product in products) {
                val menuCode = product.mobileMenuItemCode
                if (menuCode != null) {
                    val available = model.productMenuRepository.productMenuRoomDao.existsProductFamilyByCode(menuCode)
                    if (available) {
                        supported.add(product)
                        continue
                    }
                }

                val menuCode2 = product.product
                if (menuCode2 != null) {
                    val available = model.productMenuRepository.productMenuRoomDao.existsProductSizeByAttributeValueId(menuCode2)
                    if (available) {
                        supported.add(product)
                    }
                }
            }

            return supported
        }

        // True when exactly one of the two events has status 1
        fun isExclusiveSuccess(apAffiliateInformationResult: SingleLiveEvent<out ErrorEvent<*>>, apAffiliateVoucherListLiveEvent: SingleLiveEvent<out ErrorEvent<*>>): Boolean =
                ((apAffiliateInformationResult.value?.status == 1) xor (apAffiliateVoucherListLiveEvent.value?.status == 1))
    }
    /**
     * Records the code last passed to fetchVouchers.
     */
    internal var voucherCode: String = ""

    /** The affiliate's name, once its information has loaded. */
    var affiliateName: String = ""

    /**
     * The lateinit repositories must be assigned before the mediator is built, because
     * getAffiliateInformationRepository reads affiliateInformationRepository and throws while it
     * is unset. userRepository and deviceRepository belong to SessionViewModel.
     */
    init {
        val appRepository = ServiceLocator.provideAppRepository(application)
        userRepository = appRepository.userRepositoryProvider.get()
        deviceRepository = appRepository.deviceRepositoryProvider.get()
        productMenuRepository = appRepository.productMenuRepositoryProvider.get()
        affiliateInformationRepository = appRepository.affiliateInformationRepositoryProvider.get()
        voucherRepository = appRepository.createVouchersRepository()
        analyticsManager = appRepository.analyticsManagerProvider.get()
        stateData = MediatorLiveData<UiState>().apply {
            addSource(getAffiliateInformationRepository().voucherList) { onVoucherListEvent(it) }
            // Affiliate information events go to AffiliateInformationObserver, which receives both
            // the mediator and this view model, rather than to a handler in this class.
            addSource(getAffiliateInformationRepository().affiliateInformation, AffiliateInformationObserver(this, this@AffiliateInformationViewModel))
            addSource(getAffiliateInformationRepository().voucherStatus) { onVoucherStatusEvent(it) }
        }

        // A MediatorLiveData observes its sources only while it is active, so the handlers run
        // only while the UI observes uiState. When observation starts again, each source hands
        // over its latest value, which is why the handlers check consumed.
        uiState = stateData.map { it }

    }

    fun getAffiliateInformationRepository() : AffiliateInformationRepository = this.affiliateInformationRepository

    // Status 3 is loading, 2 a page of vouchers, 1 a failure; an event is acted on once.
    private fun onVoucherListEvent(event: ErrorEvent<PaginationObject<AffiliateInformationVoucher>>?) {
        // Loading and failure events are left unconsumed and are handled again if redelivered,
        // while a page of vouchers is shown only once.
        if (event == null || event.consumed) return
        when (event.status) {
            3 -> stateData.value = UiState(AffiliateInformationViewState.LOADING_AFFILIATE_VOUCHER)
            2 -> {
                event.consumed = true
                stateData.value = UiState(AffiliateInformationViewState.SHOW_AFFILIATE_VOUCHER, vouchers = event.data)
            }
            // The event handled here is the voucher list's failure, so ERROR is posted only when
            // the affiliate information has not also failed. If both are at status 1, the xor is
            // false and no state is set.
            1 -> if (isExclusiveSuccess(getAffiliateInformationRepository().affiliateInformation, getAffiliateInformationRepository().voucherList)) {
                stateData.value = UiState(AffiliateInformationViewState.ERROR.apply { errorMessage = event.message })
            }
        }
    }

    // Status 3 is collecting, 2 the collected voucher with its promotion id, 1 a failure.
    private fun onVoucherStatusEvent(event: ErrorEvent<Pair<Int, Voucher>>?) {
        if (event == null || event.consumed) return
        // Unlike the voucher list, every status is consumed here, including loading.
        event.consumed = true
        // Any status other than 3 and 2, not only 1, maps to COLLECT_ERROR with the event's
        // message.
        stateData.value = when (event.status) {
            3 -> UiState(AffiliateInformationViewState.COLLECTING)
            2 -> UiState(AffiliateInformationViewState.COLLECTED, voucher = event.data)
            else -> UiState(AffiliateInformationViewState.COLLECT_ERROR.apply { errorMessage = event.message })
        }
    }

    fun getAffiliateInfo(affiliateCode: String) {
        getAffiliateInformationRepository().getAffiliateInfo(affiliateCode)
    }

    fun collectVoucher(promotionId: Int) {
        // Without a user, a null token is passed on.
        getAffiliateInformationRepository().collectVoucherStatus(promotionId, userRepository.getUser()?.token)
    }

    fun trackViewAction(action: AffiliateAction) {
        when (action) {
            // Each action is reported as a section display under its own name.
            AffiliateAction.Close -> analyticsManager.reportSectionDisplay("affiliate_close")
            AffiliateAction.PageViewed -> analyticsManager.reportSectionDisplay("affiliate")
        }
    }


    /**
     * Reads the family with its sizes from the product menu database and converts it. The result
     * is null when no row exists or the row has no product family.
     */
    suspend fun getProductFamilyByMenuItemCode(menuItemCode: String): ProductFamily? {
        return productMenuRepository.productMenuRoomDao.getProductFamilyWithSizesByCode(menuItemCode)?.let {
            it.productFamily?.toProductFamily(it.productSizes)
        }

    }

    /**
     * Same lookup and conversion as getProductFamilyByMenuItemCode.
     */
    suspend fun getProductFamilyWithSelectedAttributes(menuItemCode: String) : ProductFamily? {
        return productMenuRepository.productMenuRoomDao.getProductFamilyWithSizesByCode(menuItemCode)?.let {
            it.productFamily?.toProductFamily(it.productSizes)
        }
    }

    fun fetchVouchers(voucherCode: String) {
        this.voucherCode = voucherCode
        // The store code: the repository hands it on as the store of the promotions path.
        getAffiliateInformationRepository().getVoucherList(userRepository.getUser(), voucherCode, userRepository.sharedPreferenceManager.store)
    }

    fun useNowVoucherStatus(voucherCode: String) {
        // viewModelScope runs on the main dispatcher, so these setValue calls happen on the main
        // thread as LiveData requires. USING_NOW is set before the request suspends.
        viewModelScope.launch {
            // This requires a signed-in user with a token; the !! throws inside the coroutine when
            // there is none.
            stateData.setValue(UiState(AffiliateInformationViewState.USING_NOW))
            val response = voucherRepository.useNowVoucher(
                userRepository.getUser()?.token!!,
                userRepository.sharedPreferenceManager.store.orEmpty(),
                LocaleManager.loadLanguage(getApplication()).languageCode,
                voucherCode
            )

            when(response) {
                is ApiResult.Failure -> {
                    AffiliateInformationViewState.USE_NOW_ERROR.apply {
                        errorMessage = response.errors
                        stateData.setValue(UiState(this))
                    }
                }
                // A Loading result is shown as USE_NOW_ERROR with no new message set.
                ApiResult.Loading -> stateData.setValue(UiState(AffiliateInformationViewState.USE_NOW_ERROR))
                is ApiResult.Success<*> -> {
                    // A null list ends the coroutine with no further state set.
                    val products = response.data as List<VoucherProducts>? ?: return@launch

                    // An empty supported list, whether the server sent no products or none of them
                    // exist locally, is shown as USE_NOW_NOT_AVAILABLE. Otherwise the voucher code
                    // is paired with the supported products.
                    getSupportedVoucherProducts(this@AffiliateInformationViewModel, products).apply {
                        if (this.isNotEmpty()) {
                            stateData.setValue(
                                UiState(
                                    state = AffiliateInformationViewState.USE_NOW_SUCCESS,
                                    products = Pair(voucherCode, this)
                                )
                            )
                        } else {
                            stateData.setValue(UiState(AffiliateInformationViewState.USE_NOW_NOT_AVAILABLE))
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
