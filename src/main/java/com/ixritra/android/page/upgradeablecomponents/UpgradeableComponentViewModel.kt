/*
 * Holds the state of the upgradeable-component screen: the voucher code and upsell from the
 * launching intent, the repositories injected from a shared app component, and a view state that
 * the activity posts to and observes. Cart results also feed that view state through
 * CartResultObserver.
 */
package com.ixritra.android.page.upgradeablecomponents

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.UserRepository
import app.core.common.editor.EditorComponentImpl as DaggerAppComponent
import app.core.common.editor.ComponentHolder as Injector
import javax.inject.Inject
import app.support.AppPreferences as SharedPreferenceManager
import app.core.base.viewmodel.BaseViewModel
import com.ixritra.android.data.model.Project

class UpgradeableComponentViewModel(application: Application) : BaseViewModel(application) {

    var voucherCode: String? = null
    var upsell: Upsell? = null

    enum class UpgradeableComponentsViewState(var errorMessage: String? = null) {
        NAVIGATE_CART,
        ERROR,
        PROJECT_IS_PURCHASED_ERROR
    }

    val mutableViewState: MediatorLiveData<UpgradeableComponentsViewState>
    var viewState: LiveData<UpgradeableComponentsViewState> = MutableLiveData()

    @Inject
    lateinit var upgradeableComponentRepository: UpgradeableComponentRepository
    @Inject
    lateinit var cartRepository: CartRepository
    @Inject
    lateinit var userRepository: UserRepository
    @Inject
    lateinit var sharedPreferenceManager: SharedPreferenceManager

    init {
        // The app component is built once and shared through the injector
        val component = Injector.component ?: DaggerAppComponent.builder()
            .application(application)
            .build()
            .also { Injector.component = it }
        // Injection must come first, because the lateinit cartRepository is read right after and
        // would throw if unset.
        component.inject(this)
        // The cart repository is the app's one: a result left by another screen's add to cart is not this screen's.
        cartRepository.clear()
        mutableViewState = MediatorLiveData<UpgradeableComponentsViewState>().apply {
            addSource(cartRepository.addToCartResult, CartResultObserver(this))
        }
        // The screen gets a read-only view while posting goes through mutableViewState; the
        // mediator only follows the cart result while it has an active observer.
        viewState = mutableViewState.map { it }
    }

    override fun onCleared() {
        // Clearing again on the way out keeps this screen's cart result from reaching the next
        // screen that uses the same cart repository.
        cartRepository.clear()
    }

    /** The stored project the screen upgrades. */
    fun initProject(project: Project) = setProject(project)

}
