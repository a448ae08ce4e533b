/*
 * Holds the state of a screen that lists a partner's product sizes. It loads them from
 * PartnerRepository one page at a time and publishes them through the uiState flow, while one-off
 * events (selection, error dialog, reset) go through singleEvents, which uiEvents also exposes.
 * onAction is the single entry point. LoadProductSizes must come first: it records the partner,
 * category and optional deep-link id, and its response sets totalPages, which LoadMore checks.
 * Each request runs in viewModelScope with isLoading raised around it, and events are posted to
 * the main looper.
 */
package com.ixritra.android.page.partner

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PartnerProductSize
import com.ixritra.android.data.model.getSelectedProduct
import com.ixritra.android.data.repository.PartnerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.di.ServiceLocator
import app.support.AppPreferences
import app.ui2.SingleLiveEvent
import java.util.ArrayList

/**
 * This ViewModel keeps the state of the partner product size screen. It loads a partner's product
 * sizes page by page; productSizes keeps every page loaded so far.
 */
class PartnerProductSizeViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Inputs accepted by onAction; each case writes the shared fields below before any request is
     * started.
     */
    sealed class Action {
        /**
         * deepLinkProductId is matched against each size's friendlyUrl, not its id, and any
         * non-null value raises the page size from 15 to 100.
         */
        data class LoadProductSizes(val partnerId: Int, val partnerCategoryId: Int, val deepLinkProductId: String?): Action()
        data class SelectProductSize(val productSize: PartnerProductSize) : Action()
        object LoadMore: Action()
    }

    /**
     * Loading is only the initial value; every later update in this class assigns a Loaded.
     */
    sealed class UiState {
        object Loading : UiState()
        /**
         * bannerUrls are the images of the size whose id is selectedProductSizeId, or empty when
         * that size is not found.
         */
        data class Loaded(
            val productSizes: List<PartnerProductSize>,
            val bannerUrls: List<String>,
            val currencyDecimalPlaces: Long,
            val selectedProductSizeId: Int?
        ) : UiState()
    }

    sealed class UiEvent {
        /**
         * Posted right after the selection event that a deep-link load produces.
         */
        object Reset : UiEvent()
        /**
         * error is null when the response succeeded but carried no products.
         */
        data class ShowErrorDialog(val error: String?) : UiEvent()
        data class SelectProductSizeForActivity(val productSize: PartnerProductSize?) : UiEvent()
    }

    private var partnerRepository: PartnerRepository
    private var sharedPreferenceManager: AppPreferences

    private var partnerId: Int = 0
    private var partnerCategoryId: Int = 0
    /**
     * Stays 0 until a first load succeeds, so LoadMore does nothing before then (currentPage 1 is
     * not below 0).
     */
    private var totalPages: Int = 0
    /**
     * Cleared after the first page if no item there has a matching friendlyUrl.
     */
    private var deepLinkProductId: String? = null
    /**
     * Keeps the original deep-link flag even after deepLinkProductId is cleared, so later pages
     * keep the limit of 100.
     */
    private var loadedFromDeepLink = false
    private var selectedProductId: Int? = null
    /**
     * Replaced in init by singleEvents, so observers of uiEvents and of singleEvents get the same
     * events.
     */
    var uiEvents: LiveData<UiEvent> = MutableLiveData<UiEvent>()
    val singleEvents = SingleLiveEvent<UiEvent>()
    private var currentPage = 1
    val uiState = MutableStateFlow<UiState>(UiState.Loading)
    val isLoading = MutableStateFlow(false)

    private val productSizes = ArrayList<PartnerProductSize>()

    init {
        val serviceLocator = ServiceLocator.provideAppRepository(application)
        partnerRepository = serviceLocator.partnerRepositoryProvider.get()
        sharedPreferenceManager = serviceLocator.localeProvider.get()
        uiEvents = singleEvents
    }

    /**
     * This method is to handle the user and UI actions
     */

    fun onAction(action: Action) {
        when (action) {
            is Action.LoadProductSizes -> {
                partnerId = action.partnerId
                partnerCategoryId = action.partnerCategoryId
                deepLinkProductId = action.deepLinkProductId
                loadedFromDeepLink = action.deepLinkProductId != null
                // The sizes are asked for the user's store.
                val token = sharedPreferenceManager.store
                // With no store value nothing is requested and no error is posted, so uiState
                // stays Loading.
                token?.let {
                    // Only the first page is searched for the deep-linked friendlyUrl, so a deep
                    // link asks for 100 items per page instead of 15.
                    val limit = if (deepLinkProductId == null) {
                        15
                    } else {
                        100
                    }
                    getPartnerProductSize(token, partnerId, partnerCategoryId, limit)
                }
            }
            is Action.SelectProductSize -> {
                // Remembered so that later pages keep this selection and its banner images.
                selectedProductId = action.productSize.id

                val images =
                    productSizes.getSelectedProduct(action.productSize.id)?.images.orEmpty()
                uiState.value = UiState.Loaded(
                    productSizes.toList(),
                    images,
                    currencyDecimalPlaces = sharedPreferenceManager.currencyDecimalPlaces,
                    selectedProductSizeId = selectedProductId
                )
                // first throws NoSuchElementException if no loaded size has this id.
                val selectedEvent = UiEvent.SelectProductSizeForActivity(productSizes.first { it.id == action.productSize.id })
                // Deliver the selection on the main thread
                Handler(Looper.getMainLooper()).post { singleEvents.setValue(selectedEvent) }
            }
            is Action.LoadMore -> {
                // For example, with currentPage 2 and totalPages 3 page 3 is requested; at 3 of 3
                // nothing happens.
                if (currentPage < totalPages) {
                    // The sizes are asked for the user's store.
                val token = sharedPreferenceManager.store
                    token?.let {
                        // currentPage is not changed here; it only takes the page number returned
                        // by a successful response.
                        val nextPage = currentPage + 1
                        val limit = if (!loadedFromDeepLink) {
                            15
                        } else {
                            100
                        }
                        loadMorePartnerProductSize(token, partnerId, partnerCategoryId, nextPage, limit)
                    }
                }
            }
        }
    }

    private fun getPartnerProductSize(token: String, partnerId: Int, partnerCategoryId: Int, limit: Int) {
        viewModelScope.launch {
            isLoading.value = true

            // A fresh load always starts from page 1, whatever page was loaded before.
            when (val result = partnerRepository.getPartnerProductSize(token, partnerId, partnerCategoryId, page = 1, limit)) {
                is ApiResult.Success -> {
                    // A null or empty product list falls through to the elvis branch and shows an
                    // error dialog with a null message.
                    result.data?.products?.takeIf { it.isNotEmpty() }?.apply {
                        currentPage = result.data.currentPage
                        totalPages = result.data.lastPage
                        // A fresh load replaces the list instead of appending to it.
                        productSizes.clear()
                        productSizes.addAll(this)

                        deepLinkProductId?.let { deepLinkId ->
                            if (none { it.friendlyUrl == deepLinkId }) {
                                // Reset deep link id if it doesn't exist in the list
                                deepLinkProductId = null
                            }
                        }

                        // The deep-linked item wins when it exists on this page; otherwise the
                        // first item is selected, and !! throws if that id is null.
                        selectedProductId = deepLinkProductId?.let { deepLinkId ->
                            productSizes.first { it.friendlyUrl == deepLinkId }.id!!
                        } ?: productSizes.first().id!!

                        val selectedProduct = productSizes.getSelectedProduct(selectedProductId)
                        val bannerUrls = selectedProduct?.images ?: emptyList()

                        // A copy of the list is passed in, so later appends do not change the
                        // list held by this state.
                        uiState.value = UiState.Loaded(
                            productSizes = productSizes.toList(),
                            bannerUrls = bannerUrls,
                            currencyDecimalPlaces = sharedPreferenceManager.currencyDecimalPlaces,
                            selectedProductSizeId = selectedProductId
                        )

                        val selectProductSizeEvent =
                            UiEvent.SelectProductSizeForActivity(productSizes.getSelectedProduct(selectedProductId))
                        // Both posts go to the same main looper, so the selection event is
                        // delivered before Reset.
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

            // Runs after each handled outcome: success, empty list or failure.
            isLoading.value = false
        }
    }


    /**
     * The requested page comes from the caller's argument. The properties are then updated from
     * the response, and selectedProductId stays unchanged. Later pages are appended to the items
     * already loaded, and currentPage only advances once the request succeeds.
     */
    private fun loadMorePartnerProductSize(token: String, partnerId: Int, partnerCategoryId: Int, page: Int, limit: Int) {
        // Uses the same repository call as the first load but with the caller's page, and it
        // changes no selection.
        viewModelScope.launch {
            isLoading.value = true

            when (val result = partnerRepository.getPartnerProductSize(token, partnerId, partnerCategoryId, page = page, limit)) {
                is ApiResult.Success -> {
                    // An empty or missing page appends nothing, keeps currentPage and totalPages,
                    // and shows an error dialog.
                    result.data?.products?.takeIf { it.isNotEmpty() }?.apply {
                        // The labels make the writes go to the view model's properties while this
                        // is the product list inside apply.
                        this@PartnerProductSizeViewModel.currentPage = result.data.currentPage
                        this@PartnerProductSizeViewModel.totalPages = result.data.lastPage
                        // New items are appended after those already loaded, with no check for
                        // duplicates.
                        productSizes.addAll(this)

                        // The banner is looked up again in the longer list, for the same selected
                        // id.
                        val selectedProduct = productSizes.getSelectedProduct(selectedProductId)
                        val bannerUrls = selectedProduct?.images ?: emptyList()

                        uiState.value = UiState.Loaded(
                            productSizes = productSizes.toList(),
                            bannerUrls = bannerUrls,
                            currencyDecimalPlaces = sharedPreferenceManager.currencyDecimalPlaces,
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
