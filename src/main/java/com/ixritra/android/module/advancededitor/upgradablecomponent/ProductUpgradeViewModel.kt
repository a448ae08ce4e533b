/*
 * Drives the upgrade screen for one cart item. The screen sends ViewAction values to handleAction,
 * which reads the cart and the repository's selected values, calls the attribute-update and
 * component-list endpoints on Dispatchers.IO, and answers with UiEvent values on uiEvents, which
 * the screen watches through uiState. The cart item is found through cartItemHashKey, so
 * SetSelectedCartItemHashKey must arrive before any action that touches the cart. The cached
 * cartItem and cartItemPosition are shared between actions: a successful update clears the cache
 * and sets the position to -1, and that position later becomes the CloseActivity code.
 */
package com.ixritra.android.module.advancededitor.upgradablecomponent

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import app.di2.AppComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.di.ServiceLocator
import app.support.AppPreferences
import extensions.getString
import app.ui2.ProjectViewModel
import com.ixritra.android.util.safeLet

class ProductUpgradeViewModel(application: Application) : ProjectViewModel(application) {

    /**
     * Assigned in init from the component's localeProvider; it supplies the user token, store,
     * attribute mapping and the update-cart-list flag.
     */
    lateinit var sharedPreferenceManager: AppPreferences
    private lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    private lateinit var cartRepository: CartRepository
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Cache of the cart item for cartItemHashKey. It is looked up only while null, and it is set
     * back to null after a successful update so the next read picks up the cart stored by
     * updateCartState.
     */
    private var cartItem: CartItem? = null

    /**
     * Set by the screen, reset to -1 after an update returns a cart, and passed unchanged as the
     * CloseActivity result code.
     */
    var cartItemPosition: Int = 0
    /**
     * Locates the cart item in CartRepository. Both network calls unwrap it with !!, so a null key
     * throws inside the coroutine.
     */
    var cartItemHashKey: String? = null
    /**
     * Holds the key of the last CheckForUpdateAttribute that still had unselected children; those
     * children are checked again once the update succeeds.
     */
    var selectedUpgradeableName: String? = null

    /**
     * Lazy, so the preference read waits until first use. Property initializers run before init,
     * and reading the lateinit sharedPreferenceManager at construction would throw. The list is
     * read once per view model, whereas LoadUpgradeableComponentList reads the preference afresh
     * each time.
     */
    private val upgradeableComponentsMapping: Lazy<List<AttributeMapping>?> = lazy {
        sharedPreferenceManager.upgradeableComponentsMapping
    }

    /**
     * Written only on the main thread, either inside withContext(Dispatchers.Main) or from
     * runnables posted to the main looper, because setting value from an IO thread throws.
     */
    val uiEvents = MediatorLiveData<UiEvent>()
    val uiState: LiveData<UiEvent>

    init {
        val appRepository: AppComponent =
            ServiceLocator.provideAppRepository(application)

        // projectEditingRepository belongs to ProjectViewModel and is filled here from the same
        // AppComponent.
        projectEditingRepository = appRepository.createProjectEditingRepository()
        upgradeableComponentRepository =
            appRepository.upgradeableComponentRepositoryProvider.get()
        sharedPreferenceManager = appRepository.localeProvider.get()
        cartRepository = appRepository.cartRepositoryProvider.get()
        analyticsManager = appRepository.analyticsManagerProvider.get()

        // Mirrors every event unchanged, giving the screen a LiveData it cannot write to.
        uiState = uiEvents.map { it }
    }

    /**
     * Returns the selected values that are not yet among the cart item's attribute values, keyed
     * as in the selected map. The comparison uses values only, so a value already present under
     * any cart attribute is dropped. For example, cart values red and large with a selection of
     * color=blue and size=large give color=blue. The !! calls cannot fail, because the filter has
     * already removed null keys and values.
     */
    private fun getAttributesToUpdate(): Map<String, String>? {
        // Fills the cache on demand; with no hash key, the cache stays null.
        if (cartItem == null) {
            cartItemHashKey?.let {
                cartItem = cartRepository.getCartItemByProjectId(it)
            }
        }
        // only the selected values that the cart item does not already have
        return safeLet(cartItem?.cartProductDetail?.getAttributesList(), upgradeableComponentRepository.getSelectedValuesMap()) { cartItemAttributeValues, newSelectedAttributeValue ->
            newSelectedAttributeValue.filterKeys { newSelectedAttributeKey ->
                newSelectedAttributeKey != null && newSelectedAttributeValue[newSelectedAttributeKey] != null && !cartItemAttributeValues.map { it.value }
                    .contains(newSelectedAttributeValue[newSelectedAttributeKey])
            }.entries.associate { (key, value) -> key!! to value!! }
        }
    }

    /**
     * Gives the mapping's child names for name that the repository has no component for yet. It is
     * null when no mapping has that name or its childrenNames is null. For example, if Frame lists
     * Glass and Mat and the repository holds Glass, the result is [Mat].
     */
    private fun getUnselectedChildNames(name: String): ArrayList<String>? {
        return upgradeableComponentsMapping.value?.find { it.name == name }
            ?.let { attributeMapping ->
                attributeMapping.childrenNames?.filter { childName ->
                    !upgradeableComponentRepository.hasUpgradeableComponent(
                        childName
                    )
                } as ArrayList<String>?
            }
    }

    /**
     * Requests from the screen, each handled by one branch of handleAction.
     */
    sealed class ViewAction {
        data class LoadUpgradeableComponentList(val upgradeableKey: String?) : ViewAction()
        data class ShowAttributePreviewDialog(
            val upgradeableName: String?,
            val attribute: UpgradeableComponent.UpgradeableComponentAttributes?
        ) : ViewAction()

        /**
         * Sends any pending attribute changes and then closes the screen.
         */
        object UpdateCartAttributes : ViewAction()
        data class SetSelectedCartItemHashKey(val cartItemHashKey: String) : ViewAction()
        /**
         * Applies the pending changes at once, then reloads the children that depend on the given
         * key.
         */
        data class CheckForUpdateAttribute(val upgradeableKey: String?) : ViewAction()

        object TrackAnalytics : ViewAction()
    }

    /**
     * Results for the screen, delivered only through uiEvents.
     */
    sealed class UiEvent {
        /**
         * initialOpenPosition counts only the visible components, while the list holds all of
         * them.
         */
        data class LoadUpgradeableComponentList(
            val upgradeableComponentList: List<UpgradeableComponent>,
            val upgradeableComponentsMapping: List<AttributeMapping>?,
            val initialOpenPosition: Int
        ) : UiEvent()

        data class ShowAttributePreviewDialog(
            val upgradeableName: String?,
            val attribute: UpgradeableComponent.UpgradeableComponentAttributes?,
        ) : UiEvent()

        data class UpdateUpgradeableComponentList(val upgradeableComponentList: List<UpgradeableComponent>) :
            UiEvent()

        /**
         * activityResultCode carries cartItemPosition, which is -1 after a cart was stored.
         */
        data class CloseActivity(val activityResultCode: Int) : UiEvent()

        object HideProgressDialog : UiEvent()

        data class ShowProgressDialog(val message: String) : UiEvent()

        data class ShowErrorDialog(val errorMessage: String) : UiEvent()
    }

    /**
     * Handles one action. The branches that make network calls run on Dispatchers.IO in
     * viewModelScope, so they end when the view model is cleared, and they report only through
     * uiEvents.
     */
    fun handleAction(action: ViewAction) {
        when (action) {
            is ViewAction.CheckForUpdateAttribute -> {
                // Set before the key is checked, so even a null key marks the cart list for
                // refresh.
                sharedPreferenceManager.setShouldUpdateCartList(true)
                action.upgradeableKey?.let {
                    viewModelScope.launch(Dispatchers.IO) {
                        // withContext suspends until the progress dialog is set on the main
                        // thread, so it appears before the mapping and network work below.
                        withContext(Dispatchers.Main) {
                            uiEvents.value = UiEvent.ShowProgressDialog(
                                getString(R.string.dialog_message_loading_upgradeables
                                )
                            )
                        }
                        // it is the upgradeableKey. If nothing unselected depends on it, no
                        // request is made and only the dialog is hidden.
                        getUnselectedChildNames(it).let { remainingChildrenNames ->
                            if (remainingChildrenNames.isNullOrEmpty()) {
                                // if there are no remaining children, just hide the progress dialog
                                Handler(Looper.getMainLooper()).post {
                                    uiEvents.value = UiEvent.HideProgressDialog
                                }
                            } else {
                                // set upgradeable with that name as the selected since that will be used to load the next set
                                selectedUpgradeableName = it
                                // A null result, meaning no cart item or no selected values, hides
                                // the dialog and ends the coroutine. An empty map is not null and
                                // still goes on to the update call.
                                val attributesToUpdate = getAttributesToUpdate() ?: run {
                                    Handler(Looper.getMainLooper()).post {
                                        uiEvents.value = UiEvent.HideProgressDialog
                                    }
                                    return@launch
                                }
                                // The token, store and hash key are unwrapped with !!, so a
                                // missing one throws before the request is sent.
                                when (
                                    val newCartResponse =
                                        upgradeableComponentRepository.updateAttributes(
                                            sharedPreferenceManager.user?.token!!,
                                            sharedPreferenceManager.store!!,
                                            LocaleManager.currentLanguage.languageCode,
                                            cartItemHashKey!!,
                                            attributesToUpdate
                                        )
                                ) {
                                    is ApiResult.Success -> {
                                        // Only a cart in the response clears the cache, stores the
                                        // cart and resets the position. With null data, the old
                                        // cached item stays.
                                        newCartResponse.data?.let { updatedCart ->
                                            cartItem = null
                                            cartRepository.updateCartState(updatedCart, false)
                                            cartItemPosition = -1
                                        }

                                        // Checked again after the update, since the repository may
                                        // now hold components for some of the children.
                                        val updatedRemainingChildrenNames =
                                            selectedUpgradeableName?.let { upgradeableName ->
                                                getUnselectedChildNames(upgradeableName)
                                            }

                                        // Reloads the cart item from the stored cart so the
                                        // attribute list sent below is the updated one.
                                        if (cartItem == null) {
                                            cartItemHashKey?.let { cartItemHashKey ->
                                                cartItem =
                                                    cartRepository.getCartItemByProjectId(
                                                        cartItemHashKey
                                                    )
                                            }
                                        }
                                        // For example, with remaining children [Mat] and a cart
                                        // item that has attributes, the Mat components are
                                        // requested; if either is missing, only the dialog is
                                        // hidden.
                                        cartItem?.cartProductDetail?.getAttributesList().let { attrList ->
                                            if (updatedRemainingChildrenNames.isNullOrEmpty() || attrList == null) {
                                                // if currently there are no children that can be updated.
                                                Handler(Looper.getMainLooper()).post {
                                                    uiEvents.value = UiEvent.HideProgressDialog
                                                }
                                            } else {
                                                Handler(Looper.getMainLooper()).post {
                                                    uiEvents.value = UiEvent.ShowProgressDialog(
                                                        getString(R.string.dialog_message_loading_upgradeables
                                                        )
                                                    )
                                                }
                                                // A second coroutine makes the list request, and the
                                                // outer coroutine finishes without waiting for it.
                                                viewModelScope.launch(Dispatchers.IO) {
                                                    // The mapping falls back to an empty list when the
                                                    // preference held none.
                                                    when (val componentListResponse =
                                                        upgradeableComponentRepository.getUpgradeableComponentRest(
                                                            sharedPreferenceManager.user?.token!!,
                                                            sharedPreferenceManager.store!!,
                                                            LocaleManager.currentLanguage.languageCode,
                                                            cartItemHashKey!!,
                                                            updatedRemainingChildrenNames,
                                                            attrList,
                                                            upgradeableComponentsMapping.value ?: emptyList()
                                                        )) {
                                                        is ApiResult.Success -> {
                                                            // The hide is posted before the list update, so the
                                                            // screen receives the two events in that order.
                                                            Handler(Looper.getMainLooper()).post {
                                                                uiEvents.value =
                                                                    UiEvent.HideProgressDialog
                                                            }

                                                            // data!! throws if a Success carries no list.
                                                            componentListResponse.data!!.let { componentList ->
                                                                Handler(Looper.getMainLooper()).post {
                                                                    uiEvents.value =
                                                                        UiEvent.UpdateUpgradeableComponentList(
                                                                            componentList
                                                                        )

                                                                }
                                                            }
                                                        }
                                                        is ApiResult.Failure -> {
                                                            // Falls back to the generic retry message when the
                                                            // response has no error text.
                                                            Handler(Looper.getMainLooper()).post {
                                                                uiEvents.value =
                                                                    UiEvent.ShowErrorDialog(
                                                                        componentListResponse.errors
                                                                            ?: getString(R.string.dialog_something_went_wrong_please_try_again
                                                                            )
                                                                    )
                                                            }
                                                        }
                                                        is ApiResult.Loading -> {
                                                            // A Loading result is treated as finished and only
                                                            // hides the dialog.
                                                            Handler(Looper.getMainLooper()).post {
                                                                uiEvents.value =
                                                                    UiEvent.HideProgressDialog
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    is ApiResult.Failure -> {
                                        // A failed update stops here; no children are reloaded.
                                        Handler(Looper.getMainLooper()).post {
                                            uiEvents.value = UiEvent.ShowErrorDialog(
                                                newCartResponse.errors
                                                    ?: getString(R.string.dialog_something_went_wrong_please_try_again
                                                    )
                                            )
                                        }
                                    }
                                    is ApiResult.Loading -> {
                                    }
                                }
                            }

                        }
                    }

                }


            }
            is ViewAction.UpdateCartAttributes -> {
                // Computed on the calling thread before any coroutine starts, and this may look up
                // the cart item.
                val attributesToUpdate = getAttributesToUpdate()
                Handler(Looper.getMainLooper()).post {
                    uiEvents.value = UiEvent.ShowProgressDialog(
                        getString(R.string.dialog_message_processing_project)
                    )
                }

                // Null or empty means nothing differs from the cart, so no request is made.
                if (!attributesToUpdate.isNullOrEmpty()) {
                    // if there are changes issue update cart API call
                    viewModelScope.launch(Dispatchers.IO) {
                        when (val newCartResponse = upgradeableComponentRepository.updateAttributes(
                                            sharedPreferenceManager.user?.token!!,
                                            sharedPreferenceManager.store!!,
                                            LocaleManager.currentLanguage.languageCode,
                                            cartItemHashKey!!,
                                            attributesToUpdate
                                        )) {
                            is ApiResult.Success -> {
                                // Clears the cache, stores the cart and resets the position, as in
                                // CheckForUpdateAttribute.
                                newCartResponse.data?.let { newCart ->
                                    cartItem = null
                                    cartRepository.updateCartState(newCart, false)
                                    cartItemPosition = -1
                                }
                                Handler(Looper.getMainLooper()).post {
                                    uiEvents.value = UiEvent.HideProgressDialog
                                }

                                // Copies the field into a local so the posted runnable sends the
                                // value as of this point: -1 after a stored cart, otherwise the
                                // earlier position.
                                val cartItemPosition = cartItemPosition
                                Handler(Looper.getMainLooper()).post {
                                    uiEvents.value = UiEvent.CloseActivity(cartItemPosition)
                                }
                            }
                            is ApiResult.Failure -> {
                                val errorMessage = newCartResponse.errors
                                    ?: getString(R.string.dialog_something_went_wrong_please_try_again)

                                Handler(Looper.getMainLooper()).post {
                                    uiEvents.value = UiEvent.ShowErrorDialog(errorMessage)
                                }
                            }
                            is ApiResult.Loading -> {
                            }
                        }
                    }
                } else {
                    // For example, a position of 3 with no changes gives CloseActivity(3).
                    val cartItemPosition = cartItemPosition
                    Handler(Looper.getMainLooper()).post {
                        uiEvents.value = UiEvent.CloseActivity(cartItemPosition)
                    }
                }

            }
            is ViewAction.SetSelectedCartItemHashKey -> {
                // Does not clear the cached cartItem. getAttributesToUpdate looks up by key only
                // while the cache is null, so an item cached under an earlier key is still used.
                this.cartItemHashKey = action.cartItemHashKey
            }
            is ViewAction.LoadUpgradeableComponentList -> {
                // For example, with components A (visible), B (hidden) and C (visible), key C
                // gives position 1 in [A, C]. Key B or an unknown key gives -1 from indexOfFirst,
                // which coerceAtLeast turns into 0.
                upgradeableComponentRepository.components.let { componentList ->
                    val selectedItemPosition: Int = componentList.find {
                        it.name == action.upgradeableKey
                    }.let { selectedComponent ->
                        componentList.filter {
                            it.isVisible
                        }.indexOfFirst {
                            it == selectedComponent
                        }.coerceAtLeast(0)
                    }

                    // Read from the preference on each load rather than from the lazy copy.
                    val upgradeableComponentsMapping =
                        sharedPreferenceManager.upgradeableComponentsMapping
                    Handler(Looper.getMainLooper()).post {
                        uiEvents.value = UiEvent.LoadUpgradeableComponentList(
                            upgradeableComponentList = componentList,
                            upgradeableComponentsMapping = upgradeableComponentsMapping,
                            initialOpenPosition = selectedItemPosition
                        )
                    }

                }

            }

            is ViewAction.ShowAttributePreviewDialog -> {
                // Relays the chosen attribute to the screen unchanged.
                Handler(Looper.getMainLooper()).post {
                    uiEvents.value = UiEvent.ShowAttributePreviewDialog(
                        upgradeableName = action.upgradeableName,
                        attribute = action.attribute,
                    )
                }
            }
            ViewAction.TrackAnalytics -> {
                // Runs on the calling thread and sends no UiEvent.
                analyticsManager.userOpenedVariantPreview()
            }
        }
    }

}
