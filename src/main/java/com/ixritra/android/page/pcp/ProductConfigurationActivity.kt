/*
 * Configures one product. The product id and an optional promotion voucher come in through the
 * intent, and without an id the activity closes at once; otherwise it builds the layout, binds the
 * view model and asks it to load the configuration. The view model answers with effects that
 * onEffect turns into screen work: step rows, price and free-shipping label, a picker dialog,
 * focus on an unfinished step, errors, or the cart. Rows, picker choices and the add-to-cart
 * button report back only by dispatching intents, and each redraw uses the steps carried by the
 * effect.
 */
package com.ixritra.android.page.pcp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.Step
import com.ixritra.android.page.cart.cartlist.CartActivity
import com.ixritra.android.page.pcp.ProductConfigurationViewModel.Effect

class ProductConfigurationActivity : BaseActivity() {
    @SuppressLint("InflateParams")
    override fun initContent(savedInstanceState: Bundle?) {
        val rootView = layoutInflater.inflate(R.layout.activity_product_configuration, null, false)
            ?: throw NullPointerException("rootView")
        setContentView(rootView as ConstraintLayout)
        enableHomeButton()
        setActionBarTitle("Product Configuration")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a product id there is nothing to load, so the activity finishes before inflating
        // anything, and the return keeps bindViewModel from running.
        val productId = intent.getStringExtra("extra_product_id")

        if (productId == null) {
            finish()
            return
        }

        val promotionVoucher = intent.getSerializableExtra("extra_promotion")
        if (promotionVoucher is PromotionVoucher) {

        }

        // initContent must come first, because bindViewModel looks up addToCartButton in the
        // inflated layout.
        initContent(savedInstanceState)
        // The safe cast turns a missing or differently typed extra into null, so the load runs
        // without a voucher.
        bindViewModel(productId, promotionVoucher as? PromotionVoucher)
    }

    lateinit var viewModel: ProductConfigurationViewModel

    /** Loads the product's configuration and shows its steps, its price and the add to cart. */
    private fun bindViewModel(productId: String, promotionVoucher: PromotionVoucher?) {
        // The provider hands back the same view model after a configuration change, yet
        // GetProductConfiguration is dispatched again on every onCreate.
        viewModel = ViewModelProvider(this).get(ProductConfigurationViewModel::class.java)
        viewModel.effects.observe(this) { effect -> onEffect(effect) }
        findViewById<View>(R.id.addToCartButton).setOnClickListener {
            viewModel.dispatch(ProductConfigurationViewModel.Intent2.AddToCart)
        }
        viewModel.dispatch(ProductConfigurationViewModel.Intent2.GetProductConfiguration(productId, promotionVoucher))
    }

    private fun onEffect(effect: ProductConfigurationViewModel.Effect) {
        when (effect) {
            is Effect.ShowProgressDialog -> showProgressDialog(effect.message)
            is Effect.ConfigurationLoaded -> hideLoading()
            is Effect.PopulateData -> showSteps(effect.productConfiguration.steps.orEmpty())
            is Effect.UpdateAllSteps -> showSteps(effect.steps)
            is Effect.UpdatePricing -> findViewById<TextView>(R.id.priceTextView).text =
                getString(R.string.pcp_price, effect.currency, effect.pricing)
            is Effect.ToggleFreeShippingView -> findViewById<View>(R.id.freeShippingTextView).isVisible = effect.isFreeShippingAvailable
            is Effect.ShowPickerDialog -> showPicker(effect.step)
            is Effect.ScrollToSelectionStepView -> showStepMissing(effect.position, effect.stepName)
            is Effect.ScrollToTextStepView -> showStepMissing(effect.position, effect.stepName)
            is Effect.IncompleteConfiguration -> showGeneralError(getString(R.string.pcp_incomplete))
            is Effect.ShowGenericErrorDialog -> { hideLoading(); showGeneralError(effect.message) }
            is Effect.NavigateToCart -> {
                // Finishing after starting the cart keeps this screen out of the back stack.
                hideLoading()
                startActivity(CartActivity.createIntent(this))
                finish()
            }
        }
    }

    /** One row a step: its name, then its options to choose from, or a field for its text. */
    private fun showSteps(steps: List<Step>) {
        val layout = findViewById<LinearLayout>(R.id.stepsLayout)
        layout.removeAllViews()
        steps.forEachIndexed { index, step ->
            layout.addView(TextView(this).apply { text = step.displayName; tag = index })
            if (step.type == Step.Type.TEXT) {
                layout.addView(EditText(this).apply {
                    hint = step.displayName
                    // The text listener is attached only after setText, so filling in the saved
                    // value does not dispatch an UpdateText.
                    setText(step.textValue)
                    // Each edit sends the full current text for the step's code.
                    doAfterTextChanged { viewModel.dispatch(ProductConfigurationViewModel.Intent2.UpdateText(step.code, it?.toString())) }
                })
            } else {
                // The buttons go straight into the LinearLayout, not into a RadioGroup, so their
                // checked state comes only from option.isSelected when the rows are built.
                step.options.orEmpty().forEach { option ->
                    layout.addView(RadioButton(this).apply {
                        text = option.displayName
                        isChecked = option.isSelected
                        setOnClickListener {
                            viewModel.dispatch(ProductConfigurationViewModel.Intent2.UpdateStepSelection(step.code, option.id))
                        }
                    })
                }
            }
        }
    }

    private fun showPicker(step: Step) {
        val options = step.options.orEmpty()
        AlertDialog.Builder(this)
            .setTitle(step.displayName)
            .setSingleChoiceItems(options.map { it.displayName.orEmpty() }.toTypedArray<CharSequence>(),
                options.indexOfFirst { it.isSelected }) { dialog, which ->
                viewModel.dispatch(ProductConfigurationViewModel.Intent2.UpdateStepSelection(step.code, options[which].id))
                dialog.dismiss()
            }
            .show()
    }

    private fun showStepMissing(position: Int, stepName: String?) {
        val layout = findViewById<LinearLayout>(R.id.stepsLayout)
        val title = layout.findViewWithTag<View>(position)
        // The view after the title is its EditText or first RadioButton, so a title at child 4
        // gives focus to child 5; getChildAt returns null past the end.
        if (title != null) layout.getChildAt(layout.indexOfChild(title) + 1)?.requestFocus()
        showGeneralError(getString(R.string.pcp_step_missing, stepName))
    }
}
