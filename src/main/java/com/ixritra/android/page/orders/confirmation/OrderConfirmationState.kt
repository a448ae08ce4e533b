package com.ixritra.android.page.orders.confirmation

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.support.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.data.repository.OrderRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The order confirmation screen's state: after payment it records the ordered projects, loads the
 * order's e-photobooks and follows the uploads of the ordered projects until they are done.
 */
class OrderConfirmationViewModel(application: Application) : AndroidViewModel(application) {

    sealed class ViewAction {
        object ScreenViewed : ViewAction()
    }

    private val appComponent = ServiceLocator.provideAppRepository(application)
    val orderRepository: OrderRepository = appComponent.orderRepositoryProvider.get()
    val cartRepository: CartRepository = appComponent.cartRepositoryProvider.get()
    val queueRepository: QueueRepository = appComponent.queueRepositoryProvider.get()
    val dorviRiaRepository: DorviRiaRepository = appComponent.dorviRiaRepositoryProvider.get()
    val userRepository: UserRepository = appComponent.userRepositoryProvider.get()
    val sharedPreferenceManager: AppPreferences = appComponent.localeProvider.get()

    /** The ordered projects still queued for upload when the order was placed. */
    var batchedQueues: List<BatchedQueue> = emptyList()
    var completedCount = 0
    val hasBatchedQueues = MutableLiveData(false)

    /** True while the ordered projects' photos are still uploading. */
    val isLoading: LiveData<Boolean> get() = hasBatchedQueues

    /** The order's e-photobooks; a state list, so the screen redraws when one changes. */
    val dorviriaDetails = mutableStateListOf<DorviriaDetails>()
    val effectLiveData = MutableLiveData<DorviRiaShareViewModel.ShareEffect>()
    val resultLiveData = MutableLiveData<Resource<DorviriaDetails>>()

    fun postPaymentProcess(orderId: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                recordOrderAndClearCart()
                orderId?.let { loadOrderEPhotobooks(it) }
            }
            followOrderedUploads()
        }
    }

    fun toggleAccessType(details: DorviriaDetails) {
        viewModelScope.launch(Dispatchers.IO) { toggleDorviriaAccess(details) }
    }

    fun trackViewAction(action: ViewAction) {
        if (action == ViewAction.ScreenViewed) {
            FirebaseAnalytics.getInstance(getApplication()).logEvent("screen_view", Bundle())
        }
    }
}
