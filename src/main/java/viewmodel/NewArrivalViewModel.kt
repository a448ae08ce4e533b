/*
 * The view model keeps a screen state that moves from Loading to Loaded or Error, plus a
 * navigation stream. The screen drives it through onEvent. A resume reloads the partners, and a
 * partner tap reports to analytics before asking for that partner's products page. The partner
 * repository's partners field is both read and overwritten by loadPartners, so its list carries
 * over between visits.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.main.observers.HomeEvent
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Partner
import com.ixritra.android.data.repository.PartnerRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.launch

/**
 * The new arrivals screen: every partner of the current store, and the partner page the user
 * opens from it.
 */
class NewArrivalViewModel(application: Application) : SessionViewModel(application) {

    sealed class ViewState {
        object Loading : ViewState()
        data class Loaded(val partners: List<Partner>) : ViewState()
        object Error : ViewState()
    }

    sealed class Event {
        data class PartnerClicked(val partner: Partner, val index: Int) : Event()
        object Resumed : Event()
    }

    sealed class Navigation {
        data class NavigateToPartnerProducts(val partnerId: Int?) : Navigation()
    }

    private val viewStateEvents = MutableLiveData<ViewState>(ViewState.Loading)
    val viewState: LiveData<ViewState> = viewStateEvents
    val navigation = SingleLiveEvent<Navigation>()

    lateinit var partnerRepository: PartnerRepository
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The inherited userRepository must be set here, because loadPartners reads its store on the
     * first Resumed event.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        partnerRepository = appComponent.partnerRepositoryProvider.get()
        analyticsManager = appComponent.analyticsManagerProvider.get()
    }

    fun onEvent(event: Event) {
        when (event) {
            is Event.PartnerClicked -> {
                // The position is reported one-based: a tap on the first partner, index 0, is sent
                // as 1.
                analyticsManager.reportHomeSection(
                    "new_arrivals", event.index + 1, event.partner.displayName, "app", isLoggedIn().toString()
                )
                navigation.value = Navigation.NavigateToPartnerProducts(event.partner.id)
            }
            // Each return to the screen loads the partners again.
            Event.Resumed -> loadPartners()
        }
    }

    /**
     * The partners the home page already loaded show at once; the store's list is then fetched,
     * and a failed fetch keeps what was shown, or shows Error when there was nothing.
     */
    private fun loadPartners() {
        // An empty or null cached list leaves the state as it was, so a first visit stays on
        // Loading until the fetch ends.
        partnerRepository.partners?.takeIf { it.isNotEmpty() }?.let { viewStateEvents.value = ViewState.Loaded(it) }
        // With no store saved, no fetch is made and the state stays on whatever the cache gave.
        val store = userRepository.sharedPreferenceManager.store ?: return
        viewModelScope.launch {
            val result = partnerRepository.getPartners(store)
            // Any non-Success result, or a Success with no data or no partners list, counts as a
            // failed fetch.
            val partners = (result as? ApiResult.Success)?.data?.partners
            if (partners != null) {
                // Writing the list back lets the next resume show it at once.
                partnerRepository.partners = partners
                viewStateEvents.value = ViewState.Loaded(partners)
            } else if (viewStateEvents.value !is ViewState.Loaded) {
                viewStateEvents.value = ViewState.Error
            }
        }
    }
}
