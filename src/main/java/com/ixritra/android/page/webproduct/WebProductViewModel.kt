/*
 * A view model for a web product screen that reacts to user actions passed to onAction, branching
 * on their type: it can store a voucher code, add the current project to the cart for the
 * signed-in user, or start loading product family promotions. The repositories are fetched once in
 * init. The project and promoCode fields hold state that later actions read. For example, after
 * ApplyVoucher stores a non-null code, LoadPromotions does nothing. The events and uiState streams
 * carry view events, and dialogs carries dialog commands.
 */
package com.ixritra.android.page.webproduct

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.data.repository.WebProductRepository
import crash.CrashReporter
import app.di.ServiceLocator
import extensions.getProductFamilyIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class WebProductViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var userRepository: UserRepository

    lateinit var cartRepository: CartRepository
    lateinit var productMenuRepository: ProductMenuRepository
    lateinit var webProductRepository: WebProductRepository

    /**
     * Must be set before AddToCart or LoadPromotions. While it is null, AddToCart reports an
     * exception and LoadPromotions does nothing.
     */
    var project: Project? = null
    /**
     * Any non-null value blocks the promotion fetch in LoadPromotions.
     */
    var promoCode: String? = null

    val events = MediatorLiveData<ViewEvent>()
    /**
     * Maps each event to itself, so uiState emits exactly what events emits, but as LiveData that
     * observers cannot write to.
     */
    val uiState = events.map { it }

    val dialogs = MutableLiveData<DialogCommand>()

    init {
        // Repositories are taken from the application's dependency component
        ServiceLocator.provideAppRepository(application).let {
            userRepository = it.userRepositoryProvider.get()
            cartRepository = it.cartRepositoryProvider.get()
            productMenuRepository = it.productMenuRepositoryProvider.get()
            webProductRepository = it.webProductRepositoryProvider.get()
        }
    }

    sealed class WebProductAction {
        data class ApplyVoucher(val promoCode: String?): WebProductAction()
        object AddToCart: WebProductAction()
        object LoadPromotions: WebProductAction()
    }

    sealed class ViewEvent {
        object RefreshPromotions: ViewEvent()
        object CloseScreen : ViewEvent()
    }


    sealed class DialogCommand {
        data class ShowErrorDialog(val message: String?) : DialogCommand()
        data class ShowProjectIsPurchasedError(val error: String?) : DialogCommand()
        data class ShowGenericError(val error: String?) : DialogCommand()

        object DismissDialog : DialogCommand()
    }

    fun onAction(action: WebProductAction) {
        when (action) {
            is WebProductAction.ApplyVoucher -> {
                // A null code is accepted and clears the stored one, which lets LoadPromotions
                // fetch again if the preference flag allows it.
                promoCode = action.promoCode
            }

            WebProductAction.AddToCart -> {
                // The user is checked first. With no user only a log message is written, even if
                // the project is also null. With a user but no project, the exception goes to both
                // the crash reporter and the log.
                userRepository.getUser()?.let { user ->
                    project?.let { localProject ->
                        addWebProjectToCartSteps(user, localProject)
                    } ?: run {
                        with(Exception("Project is null when adding to cart")) {
                            CrashReporter.getInstance().logException(this)
                            Logger.logError(this, message.toString())
                        }
                    }

                } ?: run {
                    Logger.logMessage("Error: user is null")
                }
            }

            // Fetches only when no voucher is stored and the preference flag is true. The flag
            // counts as false when it is absent, and any null in the project chain skips the
            // branch silently.
            WebProductAction.LoadPromotions -> {
                project?.printboxProject?.productFamily?.id?.let { productFamilyId ->
                    if (promoCode == null && userRepository.sharedPreferenceManager.preferences
                            .getBoolean("key_should_fetch_product_family_promotions", false)
                    ) {
                        // The family id is expanded with getProductFamilyIds and passed on as an
                        // array.
                        getProductFamiliesPromotionsSteps(productFamilyId.getProductFamilyIds().toTypedArray())
                    }
                }
            }
        }
    }
}
