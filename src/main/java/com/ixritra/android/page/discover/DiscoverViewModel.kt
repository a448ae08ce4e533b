/*
 * Turns the repository's product-group loading states into the group list that the discover screen
 * shows, and turns the screen's actions into navigation, scroll and analytics. Loading results
 * come through the mediator source added in init. A successful result is filtered against the
 * product families stored in Room, kept in groupMenus and emitted as ShowData. A deep-link group
 * code waits in pendingGroupCode until a built list contains it, and then becomes one
 * ScrollToSection effect. Product taps become a navigation event that is set to null right after
 * it is sent.
 */
package com.ixritra.android.page.discover

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily
import groupstate.GroupProductsState
import com.ixritra.android.data.model.ProductGroupMenu
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import kotlinx.coroutines.launch

class DiscoverViewModel(application: Application) : SessionViewModel(application) {

    /**
     * Only this class writes these mediators; the public fields below expose them read-only
     * through an identity map.
     */
    private val _groupMenuLiveData = MediatorLiveData<ViewState>()
    private val _navigationLiveData = MediatorLiveData<NavigationEvent>()

    val groupMenuState: LiveData<ViewState> = _groupMenuLiveData.map { it }
    val navigationState: LiveData<NavigationEvent?> = _navigationLiveData.map { it }
    val scrollLiveData = MutableLiveData<ViewEffect?>()

    /**
     * The last filtered list sent as ShowData. Its order is the tab and list order, so the indices
     * in ScrollToSection and SelectTab refer to it.
     */
    private var groupMenus: List<ProductGroupMenu> = emptyList()
    /**
     * Deep-link group code waiting until a built list contains it; null when nothing is waiting.
     */
    private var pendingGroupCode: String? = null
    lateinit var analyticsManager: AnalyticsManager
    lateinit var productMenuRepository: ProductMenuRepository

    sealed class ViewState {
        data class ShowData(val list: List<ProductGroupMenu>) : ViewState()
    }

    sealed class NavigationEvent {
        data class NavigateToProductDetailPage(val productMenuId: String, val productFamilyId: String?) :
            NavigationEvent()

        data class NavigateToWebProductActivity(val productFamily: ProductFamily) : NavigationEvent()
    }

    sealed class ViewEffect {
        data class ScrollToSection(val position: Int) : ViewEffect()
    }

    sealed class ProductAction {
        data class NavigateToProductDetailPage(val productMenu: ProductFamily) : ProductAction()
    }

    sealed class ViewAction {
        data class SelectTab(val position: Int) : ViewAction()
        data class ProcessDeeplink(val groupCode: String?) : ViewAction()
        object ScreenAppeared : ViewAction()
        object ScreenVisible : ViewAction()
    }

    /**
     * Repositories are fetched before the source is added because the source callback uses
     * productMenuRepository. A mediator listens to its source only while it has an active
     * observer, so loading results are handled only while groupMenuState is observed.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        analyticsManager = appComponent.analyticsManagerProvider.get()
        productMenuRepository = appComponent.productMenuRepositoryProvider.get()

        _groupMenuLiveData.addSource(productMenuRepository.productGroupsLiveData) { productGroupMenuRequestResult ->
            onFamiliesLoaded(productGroupMenuRequestResult)
        }
    }

    private fun onFamiliesLoaded(result: GroupProductsState?) {
        // A null result, or Loading, changes nothing.
        result.let {
            // Building needs a Room read, so it runs in viewModelScope. The list and the state are
            // set inside the coroutine, and the pending scroll is tried only once the list the
            // screen will show is in place.
            if (it is GroupProductsState.SignUpRegister) {
                viewModelScope.launch {
                    groupMenus = generateGroupMenuProductListWithProductFamilies(it.groups)
                    _groupMenuLiveData.value = ViewState.ShowData(groupMenus)
                    scrollToPendingGroup()
                }
            } else if (it is GroupProductsState.Empty) {
                // Re-emits the last built list, empty before any success, so the screen still gets
                // data when no groups came.
                _groupMenuLiveData.value = ViewState.ShowData(groupMenus)
            }
        }
    }

    // Keeps active menus and attaches the matching product family to each item; items without a family are dropped
    private suspend fun generateGroupMenuProductListWithProductFamilies(menus: List<ProductGroupMenu>): List<ProductGroupMenu> {
        // All stored families are read once per build. Each item then scans them and takes the
        // first family whose id equals its pbxFamilyId.
        val productFamilies = productMenuRepository.productMenuRoomDao.getProductFamilies()
        // isActive != false keeps groups flagged active and groups with no flag. For example, a
        // group with items A (family found) and B (none) becomes a copy holding only A, and a
        // group holding only B, or no items, is dropped.
        return menus
            .filter { it.isActive != false }
            .mapNotNull { groupMenu ->
                val menuItems = groupMenu.groupMenuItems
                    ?.mapNotNull { item ->
                        productFamilies.firstOrNull { it.id == item.pbxFamilyId }?.let { productFamily ->
                            item.productFamily = productFamily
                            // The item object is changed in place, not copied, before it is kept.
                            item
                        }
                    }
                // copy keeps the group's other fields and replaces only its items with the matched
                // ones.
                if (menuItems.isNullOrEmpty()) null else groupMenu.copy(
                    groupMenuItems = menuItems
                )
            }
    }

    /**
     * With codes [a, b, c] and b pending, the index is 1, so ScrollToSection(1) is sent and the
     * code is cleared; later reloads therefore do not scroll again. If no group matches, or none
     * are loaded yet, the index is -1, nothing is sent and the code stays pending.
     */
    private fun scrollToPendingGroup() {
        pendingGroupCode?.let { groupCode ->
            val targetIndex = groupMenus.indexOfFirst { it.code == groupCode }
            if (targetIndex >= 0) {
                scrollLiveData.value = ViewEffect.ScrollToSection(targetIndex)
                pendingGroupCode = null
            }
        }
    }

    fun onProductAction(action: ProductAction) {
        when (action) {
            is ProductAction.NavigateToProductDetailPage -> navigateToProductDetailsPage(action.productMenu)
        }
    }

    /**
     * The family is sent as a web-product event. viewModelScope runs on the main thread, where
     * setting a value notifies active observers at once, so the screen receives the event before
     * the null that follows.
     */
    private fun navigateToProductDetailsPage(productMenu: ProductFamily) {
        viewModelScope.launch {
            _navigationLiveData.value = NavigationEvent.NavigateToWebProductActivity(productMenu)
            // Cleared once delivered so a recreated screen does not receive it again.
            _navigationLiveData.value = null
        }
    }

    /**
     * SelectTab indexes groupMenus directly, so its position must lie within the last built list;
     * otherwise an IndexOutOfBoundsException is thrown.
     */
    fun onAction(action: ViewAction) {
        when (action) {
            is ViewAction.SelectTab -> analyticsManager.reportDiscoverTabSelectedDisplay(groupMenus[action.position])
            is ViewAction.ProcessDeeplink -> {
                // Replaces any earlier pending code; a null code clears it.
                pendingGroupCode = action.groupCode
                // Succeeds at once only when groups are already built; otherwise the scroll waits
                // for the next successful load.
                scrollToPendingGroup()
            }

            else -> {}
        }
    }
}
