/*
 * Defines the events, states and navigation targets shared by a promotion qualifier screen and its
 * view model, along with the methods the view model offers that screen.
 */
package app.dispatch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.model.qualifier.QualifiedItem

interface PromotionQualifierViewModelContract {
    
    sealed class ViewEvent {
        object ConfirmSelection : ViewEvent()
        object DismissEvent : ViewEvent()
        object BackEvent : ViewEvent()
        data class SelectQualifiedPromotion(val qualifiedItem: QualifiedItem) : ViewEvent()
    }
    
    sealed class PromotionState {
        /**
         * Both nullable fields are null in the view model's initial state. selectedItem also stays
         * null after an empty item list is loaded.
         */
        data class Loaded(
            val qualifiedItems: List<QualifiedItem>,
            val selectedItem: QualifiedItem?,
            val promotionQualifier: PromotionQualifier?
        ) : PromotionState()
    }
    
    sealed class NavigationEvent {
        object CloseScreen : NavigationEvent()
        /**
         * Carries a non-null item, the one that was selected when the selection was confirmed.
         */
        data class NavigateBackWithSelection(val qualifiedItem: QualifiedItem) : NavigationEvent()
    }
    
    fun onViewAction(viewAction: PromotionQualifierViewModel.ViewAction.ScreenViewAction)
    
    fun getState(): LiveData<PromotionState>
    
    fun getNavigation(): MutableLiveData<NavigationEvent>
    
    fun loadPromotion(qualifier: PromotionQualifier)
    
    fun onViewEvent(viewEvent: ViewEvent)
}
