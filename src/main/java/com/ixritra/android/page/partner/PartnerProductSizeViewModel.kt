package com.ixritra.android.page.partner

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.support.AppPreferences
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PartnerProductSize
import com.ixritra.android.data.model.getSelectedProduct
import com.ixritra.android.data.repository.PartnerRepository
import kotlinx.coroutines.launch

/**
 * Loads a partner's product sizes page by page. productSizes keeps every page loaded so far. Both
 * lateinit fields must be set before either load function runs.
 */
class PartnerProductSizeViewModel : ViewModel() {

    lateinit var partnerRepository: PartnerRepository
    lateinit var sharedPreferenceManager: AppPreferences

    val singleEvents = MediatorLiveData<UiEvent>()
    val isLoading = MediatorLiveData<Boolean>()
    val uiState = MediatorLiveData<UiState>()

    var productSizes = ArrayList<PartnerProductSize>()
    var selectedProductId: Int? = null
    var deepLinkProductId: String? = null
    var currentPage: Int = 0
    var totalPages: Int = 0

    sealed class UiEvent {
        data class SelectProductSizeForActivity(val productSize: PartnerProductSize?) : UiEvent()
        data class ShowErrorDialog(val error: String?) : UiEvent()
        object Reset : UiEvent()
    }

    sealed class UiState {
        data class Content(
            val productSizes: List<PartnerProductSize>,
            val bannerUrls: List<String>,
            val currencyDecimalPlaces: Long,
            val selectedProductSizeId: Int?
        ) : UiState()
    }

    fun getPartnerProductSize(partnerId: String, categoryId: Int, orderBy: Int, pageSize: Int) {
        viewModelScope.launch {
            isLoading.value = true

            when (val result = partnerRepository.getPartnerProductSize(partnerId, categoryId, orderBy, page = 1, pageSize)) {
                is ApiResult.Success -> {
                    // A null or empty product list counts as a failure and shows ShowErrorDialog
                    // with no message.
                    result.data?.products?.takeIf { it.isNotEmpty() }?.apply {
                        currentPage = result.data.currentPage
                        totalPages = result.data.lastPage
                        // The first page replaces any earlier results, while loading more pages
                        // appends them.
                        productSizes.clear()
                        productSizes.addAll(this)

                        // The deep link id is cleared when no product on the first page has a
                        // matching friendlyUrl. This keeps the first() call below from throwing,
                        // and selection falls back to the first product.
                        deepLinkProductId?.let { deepLinkId ->
                            if (none { it.friendlyUrl == deepLinkId }) {
                                // Reset deep link id if it doesn't exist in the list
                                deepLinkProductId = null
                            }
                        }

                        // first() is safe here because takeIf guarantees a non-empty list. The !!
                        // throws if the chosen product has a null id.
                        selectedProductId = deepLinkProductId?.let { deepLinkId ->
                            productSizes.first { it.friendlyUrl == deepLinkId }.id!!
                        } ?: productSizes.first().id!!

                        val selectedProduct = getSelectedProduct(productSizes, selectedProductId)
                        val bannerUrls = selectedProduct?.images ?: emptyList()

                        // The same mutable list is passed in, so later appends also change the
                        // list held by this state.
                        uiState.value = UiState.Content(
                            productSizes = productSizes,
                            bannerUrls = bannerUrls,
                            currencyDecimalPlaces = this@PartnerProductSizeViewModel.sharedPreferenceManager.currencyDecimalPlaces,
                            selectedProductSizeId = selectedProductId
                        )

                        val selectProductSizeEvent =
                            UiEvent.SelectProductSizeForActivity(getSelectedProduct(productSizes, selectedProductId))
                        // Handler posts run in FIFO order on the main looper. The select event is
                        // therefore delivered before the Reset posted below, and both arrive after
                        // this step finishes.
                        Handler(Looper.getMainLooper()).post {
                            singleEvents.value = selectProductSizeEvent
                        }

                        // Reset after SelectProductSizeForActivity usage.
                        if (deepLinkProductId != null) {
                            Handler(Looper.getMainLooper()).post {
                                singleEvents.value = UiEvent.Reset
                            }
                        }

                    } ?: Handler(Looper.getMainLooper()).post {
                        singleEvents.value = UiEvent.ShowErrorDialog(null)
                    }
                }
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        singleEvents.value = UiEvent.ShowErrorDialog(result.errors)
                    }
                }
                is ApiResult.Loading -> {}
            }

            // This runs after every branch, including Loading, so the spinner is always cleared.
            isLoading.value = false
        }
    }


    /**
     * The requested page comes from the caller's argument. The properties are then updated from
     * the response, and selectedProductId stays unchanged.
     */
    fun loadMorePartnerProductSize(partnerId: String, categoryId: Int, orderBy: Int, currentPage: Int, pageSize: Int) {
        viewModelScope.launch {
            isLoading.value = true

            when (val result = partnerRepository.getPartnerProductSize(partnerId, categoryId, orderBy, page = currentPage, pageSize)) {
                is ApiResult.Success -> {
                    result.data?.products?.takeIf { it.isNotEmpty() }?.apply {
                        // The qualifier is needed because the currentPage parameter shadows the
                        // property.
                        this@PartnerProductSizeViewModel.currentPage = result.data.currentPage
                        this@PartnerProductSizeViewModel.totalPages = result.data.lastPage
                        productSizes.addAll(this)

                        val selectedProduct = getSelectedProduct(productSizes, selectedProductId)
                        val bannerUrls = selectedProduct?.images ?: emptyList()

                        uiState.value = UiState.Content(
                            productSizes = productSizes,
                            bannerUrls = bannerUrls,
                            currencyDecimalPlaces = this@PartnerProductSizeViewModel.sharedPreferenceManager.currencyDecimalPlaces,
                            selectedProductSizeId = selectedProductId
                        )
                    } ?: Handler(Looper.getMainLooper()).post {
                        singleEvents.value = UiEvent.ShowErrorDialog(null)
                    }
                }
                is ApiResult.Failure -> {
                    Handler(Looper.getMainLooper()).post {
                        singleEvents.value = UiEvent.ShowErrorDialog(result.errors)
                    }
                }
                is ApiResult.Loading -> {}
            }

            isLoading.value = false
        }
    }
}
