/*
 * Drives the product configuration page: the UI sends Intent2 values through dispatch, and the
 * view model answers with Effect values on one MediatorLiveData that the page reads as effects. A
 * load keeps two deep copies of the fetched configuration. One is a working configuration whose
 * selections, text and dependent step options change with each intent; the other is the steps as
 * loaded, which dependent steps draw their options from. GetProductConfiguration must come first,
 * because every other intent does nothing while the working configuration is null. Add-to-cart
 * results come back through the cart repository's resultState, which CartObserver feeds into the
 * same channel.
 */
package com.ixritra.android.page.pcp

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.R
import com.ixritra.android.data.model.CartVoucher
import com.ixritra.android.data.model.ProductConfiguration
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.Step
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.VariantAttributeValue
import com.ixritra.android.data.model.generateAddToCartRequestBody
import com.ixritra.android.data.model.getOptionsByIds
import com.ixritra.android.data.model.getSelectedOption
import com.ixritra.android.data.model.getStep
import com.ixritra.android.data.model.getVariant
import com.ixritra.android.data.model.setOptionSelectionById
import com.ixritra.android.data.model.setOptionSelectionByName
import com.ixritra.android.data.model.setStepOptions
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductConfigurationRepository
import com.ixritra.android.page.settings.SessionViewModel
import app.di.ServiceLocator
import com.ixritra.android.data.api.ProductApi
import extensions.getString
import javax.inject.Inject
import kotlinx.coroutines.launch
import observer.CartObserver
import com.ixritra.android.util.safeLet

/**
 * View Model for the Product Configuration Page
 */
class ProductConfigurationViewModel(application: android.app.Application) : SessionViewModel(application) {

    /**
     * Set in init from a new ProductApi built on the application; it is only used to fetch the
     * configuration.
     */
    lateinit var repository: ProductConfigurationRepository

    /**
     * The init block assigns this from the ServiceLocator's app component, so it is set once the
     * constructor returns.
     */
    @Inject
    lateinit var cartRepository: CartRepository

    /**
     * Carries every effect this view model emits, plus whatever CartObserver derives from the cart
     * result state.
     */
    private val effectChannel = MediatorLiveData<Effect>()

    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        cartRepository = appComponent.cartRepositoryProvider.get()
        userRepository = appComponent.userRepositoryProvider.get()
        repository = ProductConfigurationRepository(ProductApi(application))
        // cartRepository must already be assigned at this point. Because MediatorLiveData only
        // observes its sources while it has active observers, cart results are forwarded only
        // while effects is being observed.
        effectChannel.addSource(cartRepository.resultState, CartObserver(this, effectChannel))
    }

    /**
     * An identity map, so the page gets a read-only LiveData and cannot push values into
     * effectChannel.
     */
    val effects: LiveData<Effect> = effectChannel.map { it }

    /**
     * The working configuration that all intents change; it is null before a load finishes and
     * after a failed load.
     */
    private var productConfiguration: ProductConfiguration? = null
    /**
     * The steps exactly as loaded, never narrowed. updateDependentSteps draws full option lists
     * from here, so choosing a different option replaces an earlier narrowing instead of narrowing
     * it further.
     */
    private var steps: List<Step>? = null
    private var promotionVoucher: PromotionVoucher? = null


    /**
     * Clears the cart result state, so the last add-to-cart result is not kept there after this
     * view model ends.
     */
    override fun onCleared() {
        cartRepository.resultState.value = null
    }

    /**
     * Dispatch view model actions
     */
    fun dispatch(intent: Intent2) {
        when (intent) {
            is Intent2.GetProductConfiguration ->
                getProductConfiguration(intent.productId, intent.promotionVoucher)

            is Intent2.UpdateStepSelection ->
                updateStepSelection(intent.stepCode, intent.selectedOptionId)

            is Intent2.UpdateStepSelectionForPicker ->
                updateStepSelectionForPicker(intent.stepCode, intent.selectedOptionName)

            is Intent2.ShowPickerDialog ->
                selectStepForPicker(intent.stepCode)

            is Intent2.UpdateText ->
                updateText(intent.stepCode, intent.text)

            // AddToCart is an object, so it is matched by equality rather than by an is-check.
            Intent2.AddToCart ->
                addToCart()
        }
    }

    private fun getProductConfiguration(productId: String, promotionVoucher: PromotionVoucher?) {
        // Each effect is set through a Handler on the main looper because LiveData's setValue
        // needs the main thread. Unlike postValue, which keeps only the last value posted before
        // the main thread runs, every effect set this way arrives.
        viewModelScope.launch {
            val s = session
            // With no store chosen the method returns without emitting anything, and any
            // configuration loaded earlier stays in place.
            if (s == null) return@launch

            // Clearing both copies before the request makes intents that arrive during the load
            // into no-ops.
            this@ProductConfigurationViewModel.productConfiguration = null
            this@ProductConfigurationViewModel.steps = null

            // Initialise Loading State
            Effect.ShowProgressDialog(getString(R.string.dialog_title_loading)).let { effect ->
                Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
            }

            val apiResult = repository.getProductConfiguration(s, productId)
            when (apiResult) {
                is ApiResult.Success -> {
                    // A success carrying null data emits nothing more after the progress dialog.
                    apiResult.data?.let { productConfiguration ->
                        this@ProductConfigurationViewModel.productConfiguration = productConfiguration.deepCopy()
                        this@ProductConfigurationViewModel.steps = productConfiguration.deepCopy().steps

                        // Make sure all the initial selection is reflected in the product configuration
                        steps?.let { steps ->
                            steps.filter { it.isRequired && (it.type != Step.Type.TEXT) }.forEach { step ->
                                step.options?.let { options ->
                                    options.firstOrNull()?.let { option ->
                                        this@ProductConfigurationViewModel.productConfiguration?.getStep(step.code)?.let { updateStep ->
                                            updateStep.options?.firstOrNull()?.let { option ->
                                                updateStep.setOptionSelectionById(option.id)
                                                // This narrows the steps that depend on this
                                                // selection before later steps are pre-selected. It
                                                // also emits UpdateAllSteps once for each
                                                // pre-selected step.
                                                updateDependentSteps(updateStep.code)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Update the product pricing and shipping
                        updatePricingAndShipping()

                        // Populate UI
                        Effect.PopulateData(this@ProductConfigurationViewModel.productConfiguration!!).let { effect ->
                            Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                        }
                        // Main-looper posts run in the order they are made, so ConfigurationLoaded
                        // always follows PopulateData.
                        Effect.ConfigurationLoaded.let { effect ->
                            Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                        }
                    }
                }

                is ApiResult.Failure, ApiResult.Loading -> {
                    this@ProductConfigurationViewModel.productConfiguration = null
                    this@ProductConfigurationViewModel.steps = null
                    // The message is null for Loading, which carries no errors.
                    val msg = (apiResult as? ApiResult.Failure)?.errors
                    Effect.ShowGenericErrorDialog(msg).let { effect ->
                        Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                    }
                }
            }
        }

        // This runs as soon as the coroutine is launched, before the fetch has finished, and even
        // when the session check inside it returns early.
        this@ProductConfigurationViewModel.promotionVoucher = promotionVoucher
    }

    /**
     * Update a Step's Selection by Option ID
     */
    private fun updateStepSelection(stepCode: String?, selectedOptionId: Int?) {
        // If the step code is not found, nothing is selected, but dependents and pricing are still
        // recomputed from the current state.
        productConfiguration?.getStep(stepCode)?.setOptionSelectionById(selectedOptionId)
        updateDependentSteps(stepCode)
        updatePricingAndShipping()
    }

    /**
     * Update a Step's Selection by Option Display Name
     */
    private fun updateStepSelectionForPicker(stepCode: String?, selectedOptionDisplayName: String) {
        productConfiguration?.getStep(stepCode)?.setOptionSelectionByName(selectedOptionDisplayName)
        updateDependentSteps(stepCode)
        updatePricingAndShipping()
    }

    /**
     * Applies the additional fields of the step's selected option: each one names a dependent step
     * and the option ids that step may show. If no option is selected, dependent steps keep their
     * current options.
     */
    private fun updateDependentSteps(stepCode: String?) {
        productConfiguration?.apply {
            getStep(stepCode)?.getSelectedOption()?.additionalFields?.let { additionalFields ->
                additionalFields.forEach { additionalField ->
                    safeLet(additionalField.code, additionalField.optionIds) { dependentStepCode, enabledOptionsForDependentStep ->
                        // Options of the dependent step are taken from the originally loaded steps
                        val options = this@ProductConfigurationViewModel.steps
                                ?.getStep(dependentStepCode)
                                ?.getOptionsByIds(enabledOptionsForDependentStep)
                        // The dependent step's options are replaced with the loaded options whose
                        // ids are listed; ids that the loaded step lacks are dropped.
                        this@ProductConfigurationViewModel.productConfiguration?.setStepOptions(additionalField.code, options)
                    }
                }
            }
            // This steps is the working configuration's, so the UI receives the narrowed option
            // lists.
            steps?.let { steps ->
                Effect.UpdateAllSteps(steps).let { effect ->
                    Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                }
            }
        }
    }

    /**
     * Show the Picker
     */
    private fun selectStepForPicker(stepCode: String?) {
        // The picker is given the working step, so it lists only the currently enabled options.
        productConfiguration?.getStep(stepCode)?.let { step ->
            Effect.ShowPickerDialog(step).let { effect ->
                Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
            }
        }
    }

    /**
     * Update a Step's Text Value
     */
    private fun updateText(stepCode: String?, text: String?) {
        // Text changes trigger no pricing or step update; the value is only checked later by
        // addToCart.
        productConfiguration?.getStep(stepCode)?.textValue = text
    }

    /**
     * Send the product configuration as an add to cart API request
     */
    private fun addToCart() {
        // Does nothing until a configuration has loaded.
        val steps = productConfiguration?.steps ?: return

        // Check each required step for a missing text or selection
        steps.forEachIndexed { index, step ->
            if (step.isRequired && step.type == Step.Type.TEXT && step.textValue.isNullOrEmpty()) {
                Effect.ScrollToTextStepView(index, step.displayName).let { effect ->
                    Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                }
                // The lambda is inline, so this return leaves addToCart itself, and only the first
                // failing step is reported.
                return
            }
            if (step.isRequired && (step.type != Step.Type.TEXT) && step.getSelectedOption() == null) {
                Effect.ScrollToSelectionStepView(index, step.displayName).let { effect ->
                    Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                }
                return
            }
        }

        // If all configuration fields are ok, then add to cart
        if (isConfigurationComplete()) {
            val req = productConfiguration?.generateAddToCartRequestBody() ?: return

            val userToken = user?.token
            val basketToken = session

            // Start Loading State
            cartRepository.resultState.value = CartRepository.ResultState.Loading
            val addItemData =
                cartRepository.addConfigurableProjectToCart(
                    userToken,
                    basketToken,
                    req
                )
            // A null result from the repository is turned into a failure state here, so the page
            // still leaves Loading.
            if (addItemData == null) {
                cartRepository.resultState.value =
                    CartRepository.ResultState.Failure(message = "Invalid store or token")
            }
        } else {
            Effect.IncompleteConfiguration.let { effect ->
                Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
            }
        }
    }

    /**
     * Update the Pricing and Shipping
     */
    private fun updatePricingAndShipping() {
        // Collects the code of every step that has a selection, with its option id, in step order.
        // With Size set to 12 and Colour unselected, the lookup uses [(Size, 12)].
        productConfiguration?.let { pc ->
            val variantValues = mutableListOf<VariantAttributeValue>()
            pc.steps?.forEach { step ->
                step.getSelectedOption()?.let { option ->
                    variantValues.add(VariantAttributeValue(step.code, option.id))
                }
            }

            val variant = pc.getVariant(variantValues)
            // The price is the matching variant's. A partial selection that matches none gives
            // UpdatePricing(0.0, currency).
            val price = variant?.unitPrice ?: 0.0
            // No pricing effect is emitted when the configuration has no currency.
            pc.currency?.let { currency ->
                Effect.UpdatePricing(price, currency).let { effect ->
                    Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                }
            }

            // When no variant matches, the shipping view keeps whatever state it was last given.
            variant?.let {
                Effect.ToggleFreeShippingView(it.freeShippingTierEnabled).let { effect ->
                    Handler(Looper.getMainLooper()).post { effectChannel.value = effect }
                }
            }
        }
    }


    /** Whether the chosen options make up one of the product's variants, whose sku the cart takes. */
    private fun isConfigurationComplete() = productConfiguration?.generateAddToCartRequestBody() != null

    /**
     * Actions the page sends through dispatch; each one maps to exactly one private handler.
     */
    sealed class Intent2 {

        data class GetProductConfiguration(
            val productId: String,
            val promotionVoucher: PromotionVoucher? = null
        ) : Intent2()

        data class ShowPickerDialog(val stepCode: String?) : Intent2()

        data class UpdateStepSelection(val stepCode: String?, val selectedOptionId: Int?) : Intent2()

        data class UpdateStepSelectionForPicker(
            val stepCode: String?,
            val selectedOptionName: String
        ) : Intent2()

        data class UpdateText(val stepCode: String?, val text: String?) : Intent2()

        object AddToCart : Intent2()
    }

    /**
     * Outputs delivered to the page through effects, always set on the main thread.
     */
    sealed class Effect {

        /** Show Pricing */
        data class UpdatePricing(val pricing: Double, val currency: String) : Effect()

        /** Show all steps after a selection changed */
        data class UpdateAllSteps(val steps: List<Step>) : Effect()

        /** Show Configuration Step Picker Dialog */
        data class ShowPickerDialog(val step: Step) : Effect()

        /** Show Enabled State of Free Shipping */
        data class ToggleFreeShippingView(val isFreeShippingAvailable: Boolean) : Effect()

        /** Show Progress Dialog */
        data class ShowProgressDialog(val message: String?) : Effect()

        /** Scroll to a Selection Step at a position */
        data class ScrollToSelectionStepView(val position: Int, val stepName: String?) : Effect()

        /** Scroll to a Text Step at a position */
        data class ScrollToTextStepView(val position: Int, val stepName: String?) : Effect()

        /** Show Incomplete Configuration */
        object IncompleteConfiguration : Effect()

        /** Navigate to Cart */
        data class NavigateToCart(val cartVoucher: CartVoucher?) : Effect()

        /** Show the generic Error message */
        data class ShowGenericErrorDialog(val message: String?) : Effect()

        /** Populate the UI */
        data class PopulateData(val productConfiguration: ProductConfiguration) : Effect()

        /** Configuration loaded */
        object ConfigurationLoaded : Effect()
    }
}

/** The saved store's code: the shop's REST paths and the basket are keyed by it; null before a store is chosen. */
private val ProductConfigurationViewModel.session: String?
    get() = userRepository.sharedPreferenceManager.store

/** The signed-in user, if any. */
private val ProductConfigurationViewModel.user: User?
    get() = userRepository.getUser()
