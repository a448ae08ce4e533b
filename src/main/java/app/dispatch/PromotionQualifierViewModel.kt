/*
 * Holds the state of a promotion qualifier selection screen. loadPromotion takes a qualifier,
 * picks a starting item and publishes a Loaded state. onViewEvent then changes the selection or
 * emits navigation events. Every write to the state and navigation LiveData is posted to the main
 * looper, so these methods may be called from any thread, but observers see a change only after
 * the posted task runs. The current qualifier and selected item are kept in fields, so
 * loadPromotion must run before any selection or confirm event.
 */
package app.dispatch

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.model.qualifier.QualifiedItem
import com.ixritra.android.util.AnalyticsManager

class PromotionQualifierViewModel(application: Application) : AndroidViewModel(application), PromotionQualifierViewModelContract {
    
    private val navigation = MutableLiveData<PromotionQualifierViewModelContract.NavigationEvent>()
    /**
     * Starts as an empty Loaded state, so observers get a value before loadPromotion runs.
     */
    private val state = MutableLiveData<PromotionQualifierViewModelContract.PromotionState>(
        PromotionQualifierViewModelContract.PromotionState.Loaded(
            qualifiedItems = emptyList(),
            selectedItem = null,
            promotionQualifier = null
        )
    )
    
    private lateinit var analyticsManager: AnalyticsManager
    /**
     * Set only by loadPromotion, and it must be set before a SelectQualifiedPromotion event reads
     * it.
     */
    private lateinit var promotionQualifier: PromotionQualifier
    private var selectedItem: QualifiedItem? = null
    
    init {
        val appRepository = ServiceLocator.provideAppRepository(application)
        analyticsManager = appRepository.analyticsManagerProvider.get()
    }
    
    override fun onViewAction(viewAction: ViewAction.ScreenViewAction) {
        // currently no actions to process
    }
    
    override fun getState(): LiveData<PromotionQualifierViewModelContract.PromotionState> {
        return state
    }
    
    override fun getNavigation(): MutableLiveData<PromotionQualifierViewModelContract.NavigationEvent> {
        return this.navigation
    }
    
    override fun loadPromotion(qualifier: PromotionQualifier) {
        promotionQualifier = qualifier
        
        // Find selected item or default to first
        selectedItem = qualifier.qualifiedItems.firstOrNull { it.isSelected }
        // For items [A, B] where only B is flagged as selected, B is kept. With no item flagged, A
        // is chosen. An empty list leaves selectedItem null.
        if (selectedItem == null) {
            selectedItem = qualifier.qualifiedItems.firstOrNull()
        }
        
        val loaded = PromotionQualifierViewModelContract.PromotionState.Loaded(
            qualifiedItems = qualifier.qualifiedItems,
            selectedItem = selectedItem,
            promotionQualifier = qualifier
        )
        Handler(Looper.getMainLooper()).post { this.state.value = loaded }
    }
    
    override fun onViewEvent(viewEvent: PromotionQualifierViewModelContract.ViewEvent) {
        when (viewEvent) {
            is PromotionQualifierViewModelContract.ViewEvent.ConfirmSelection -> {
                // Needs a non-null selectedItem, which holds once loadPromotion has seen a
                // non-empty list or an item has been selected.
                val event = PromotionQualifierViewModelContract.NavigationEvent.NavigateBackWithSelection(
                    selectedItem!!
                )
                Handler(Looper.getMainLooper()).post { this.navigation.value = event }
            }
            is PromotionQualifierViewModelContract.ViewEvent.DismissEvent,
            is PromotionQualifierViewModelContract.ViewEvent.BackEvent -> {
                val event = PromotionQualifierViewModelContract.NavigationEvent.CloseScreen
                Handler(Looper.getMainLooper()).post { this.navigation.value = event }
            }
            is PromotionQualifierViewModelContract.ViewEvent.SelectQualifiedPromotion -> {
                selectedItem = viewEvent.qualifiedItem
                // Rebuilds the whole Loaded state from the stored qualifier, so only the selection
                // differs from the previous state.
                val loaded = PromotionQualifierViewModelContract.PromotionState.Loaded(
                    qualifiedItems = promotionQualifier.qualifiedItems,
                    selectedItem = selectedItem,
                    promotionQualifier = promotionQualifier
                )
                Handler(Looper.getMainLooper()).post { this.state.value = loaded }
            }
        }
    }
    
    sealed class ViewAction {
        object ScreenViewAction : ViewAction()
    }
}
