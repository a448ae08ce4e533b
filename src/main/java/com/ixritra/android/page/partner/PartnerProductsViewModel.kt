/*
 * Resolves a partner and category from a deep link's query parameters or a partner id, then drives
 * a category screen and a sizes screen by posting ViewEvent values to a MediatorLiveData exposed
 * as products. onAction is the single entry point; each branch updates the selected partner,
 * category or size and the state, then posts events on the main looper. Setting selectedPartner
 * and selectedCategory must come before loadProductSizes, which reads both through safeLet.
 * onUiEvent turns the sizes screen's selection into a SelectProductSize action.
 */
package com.ixritra.android.page.partner

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.model.PartnerCategory
import com.ixritra.android.data.model.PartnerProductSize
import com.ixritra.android.data.model.getPartnerById
import com.ixritra.android.data.model.getPartnerByCode
import com.ixritra.android.data.repository.PartnerRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.safeLet

class PartnerProductsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Idle until loadProductSizes sets LoadingSizes. The first size selection then moves it to
     * ShowingSizes, and reportPartner or Back set it back to Idle.
     */
    var state: ViewState = ViewState.Idle
    private var selectedPartner: Partner? = null
    private var selectedCategory: PartnerCategory? = null
    private var selectedProductSize: PartnerProductSize? = null
    /**
     * Every emission is wrapped in Handler(Looper.getMainLooper()).post so setValue runs on the
     * main thread. Posts from one thread run in the order they were made.
     */
    private val events: MediatorLiveData<ViewEvent> = MediatorLiveData()

    private lateinit var partnerRepository: PartnerRepository
    private lateinit var analyticsManager: AnalyticsManager

    /**
     * Stays true until a partner's categories are read. Back resets state only while it is true,
     * so a single-category flow ignores Back here.
     */
    private var hasMultipleCategories = true

    /**
     * Replaced in init by events, so observers of products receive what events is given. The
     * initial MutableLiveData never emits.
     */
    var products: LiveData<ViewEvent> = MutableLiveData()

    init {
        ServiceLocator.provideAppRepository(application).apply {
            partnerRepository = partnerRepositoryProvider.get()
            analyticsManager = analyticsManagerProvider.get()
        }

        products = events
    }

    fun onAction(action: Action) {
        when (action) {
            is Action.PopulateActivity -> {
                var requestingCategoryCode: String? = null
                var requestingPartnerCode: String? = null
                var requestingProductId: String? = null
                // With no deep link, all three requested values stay null and only
                // action.partnerId can select a partner.
                val deepLinkUri: Uri? = action.deepLinkUri?.let { it -> Uri.parse(it) }

                deepLinkUri?.getQueryParameter("partner")?.let { it ->
                    requestingPartnerCode = it
                }

                deepLinkUri?.getQueryParameter("category")?.let { it ->
                    requestingCategoryCode = it
                }

                deepLinkUri?.getQueryParameter("product")?.let { it ->
                    requestingProductId = it
                }

                var partner: Partner? = null
                // A partner code from the link wins. For example, partner=abc with partnerId 5
                // picks the partner coded abc if one exists.
                partnerRepository.partners?.also { partners ->
                    requestingPartnerCode?.also { code ->
                        partner = partner ?: partners.getPartnerByCode(code)
                    }
                }

                // The id is tried only when the code lookup left partner null.
                partner ?: action.partnerId?.also { id ->
                    partnerRepository.partners?.also { partners ->
                        partner = partner ?: partners.getPartnerById(id)
                    }
                }

                partner?.also { partner ->
                    partner.categories?.also { categories ->
                        hasMultipleCategories = categories.size > 1

                        var category: PartnerCategory? = null

                        // The category is found only when the link names both partner and
                        // category, and it is searched under the partner matching the requested
                        // code. A single-category partner instead takes its first category
                        // whatever the link says.
                        if (requestingCategoryCode != null && requestingPartnerCode != null) {
                            category = partnerRepository.partners?.find {
                                it.code == requestingPartnerCode
                            }?.categories?.find {
                                it.code == requestingCategoryCode
                            }
                        } else if (!hasMultipleCategories) {
                            category = categories.firstOrNull()
                        }

                        // Multiple categories with a matched link category show the category list
                        // and then the sizes. Multiple categories otherwise show only the list. A
                        // single category skips the list and goes straight to sizes. A partner
                        // with an empty category list matches no branch.
                        if (requestingCategoryCode != null && hasMultipleCategories && category != null) {
                            selectedPartner = partner
                            reportPartner(partner)
                            selectedCategory = category
                            // hasMultipleCategories is true here, so the sizes screen is added to
                            // the back stack above the category list.
                            loadProductSizes(requestingProductId, hasMultipleCategories)
                        } else if (hasMultipleCategories) {
                            selectedPartner = partner
                            reportPartner(partner)
                        } else if (!hasMultipleCategories && category != null) {
                            selectedPartner = partner
                            selectedCategory = category
                            // false here: the sizes screen is the first screen and is not added to
                            // the back stack. reportPartner is not called, so no category list or
                            // HideLoading is posted.
                            loadProductSizes(requestingProductId, hasMultipleCategories)
                        }
                    }
                }
            }

            is Action.TrackView -> {
            }

            is Action.ShowProductSizes -> {
                selectedCategory = action.partnerProductCategory
                // A category the user picked always stacks the sizes screen and carries no
                // deep-link product id.
                loadProductSizes(null, true)
            }

            is Action.SelectProductSize -> {
                selectedProductSize = action.partnerProductSize
                // Only the first selection while loading posts HideProductSizes. Later selections
                // only replace selectedProductSize.
                if (state is ViewState.Active.LoadingSizes) {
                    state = ViewState.Active.ShowingSizes
                    Handler(Looper.getMainLooper()).post { events.value = ViewEvent.HideProductSizes }
                }
            }

            is Action.ConfirmProductSize -> {
                // With no selected size nothing is emitted; a size whose id is null throws at the
                // !!.
                selectedProductSize?.also { it ->
                    // emit event
                    val event = ViewEvent.ShowProductConfiguration(it.id!!)
                    Handler(Looper.getMainLooper()).post { events.value = event }
                }
            }

            is Action.Back -> {
                // A single-category flow has no category list to return to, so state is left as it
                // is.
                if (state is ViewState.Active && hasMultipleCategories) {
                    state = ViewState.Idle
                    Handler(Looper.getMainLooper()).post { events.value = ViewEvent.HideLoading }
                }
            }

            is Action.TrackAnalytics -> {
            }
        }
    }

    /**
     * What the sizes screen reports: a chosen size is the one the next action confirms; a reset
     * changes nothing here.
     */
    fun onUiEvent(event: PartnerProductSizeViewModel.UiEvent) {
        // Any other UiEvent kind is ignored.
        if (event is PartnerProductSizeViewModel.UiEvent.SelectProductSizeForActivity) {
            onAction(Action.SelectProductSize(event.productSize))
        }
    }

    private fun loadProductSizes(requestingProductId: String?, shouldAddToBackStack: Boolean) {
        // Set before the null check, so state becomes LoadingSizes even when partner or category
        // is missing and nothing is posted.
        state = ViewState.Active.LoadingSizes

        safeLet(selectedPartner, selectedCategory) { partner, productCategory ->
            val event = ViewEvent.ShowProductSizes(
                partner.id!!,
                productCategory.id!!,
                requestingProductId,
                shouldAddToBackStack
            )
            Handler(Looper.getMainLooper()).post { events.value = event }
            // Posted immediately after ShowProductSizes, so observers receive the two events in
            // that order.
            Handler(Looper.getMainLooper()).post { events.value = ViewEvent.HideProductSizes }
        }
    }

    private fun reportPartner(partner: Partner) {
        // Showing the category list leaves any sizes state. Both events are skipped when
        // categories is null.
        state = ViewState.Idle

        partner.categories?.also { it ->
            Handler(Looper.getMainLooper()).post { events.value = ViewEvent.ShowProductCategories(it) }
            Handler(Looper.getMainLooper()).post { events.value = ViewEvent.HideLoading }
        }
    }

    sealed class Action {
        data class PopulateActivity(val partnerId: Int? = null, val deepLinkUri: String? = null) :
            Action()

        data class ShowProductSizes(val partnerProductCategory: PartnerCategory) : Action()
        object TrackView : Action()
        object TrackAnalytics : Action()
        /**
         * A null size clears the selection, after which ConfirmProductSize emits nothing.
         */
        data class SelectProductSize(val partnerProductSize: PartnerProductSize?) : Action()
        object ConfirmProductSize : Action()
        object Back : Action()
    }

    sealed class ViewState {
        object Idle : ViewState()
        sealed class Active : ViewState() {
            object LoadingSizes : Active()
            object ShowingSizes : Active()
        }
    }

    sealed class ViewEvent {
        data class ShowProductCategories(val products: List<PartnerCategory>) : ViewEvent()
        data class ShowProductSizes(
            val partnerId: Int,
            val partnerCategoryId: Int,
            val deepLinkProductId: String?,
            val shouldAddToBackStack: Boolean
        ) : ViewEvent()

        object HideProductSizes : ViewEvent()
        data class ShowProductConfiguration(val productSizeId: Int) : ViewEvent()
        object HideLoading : ViewEvent()
    }
}
