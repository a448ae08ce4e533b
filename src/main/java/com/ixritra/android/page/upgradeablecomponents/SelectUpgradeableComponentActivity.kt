/*
 * Shows a screen where the user picks an upgradeable component for a stored project and then adds
 * that project to the cart. onCreate reads the project id. setupViewModel then loads the project
 * into UpgradeableComponentViewModel and observes its view state. initContent copies the voucher
 * and upsell extras into the view model and places UpgradeableComponentFragment. The add-to-cart
 * menu action writes the chosen component value to the project on a background coroutine, applies
 * the server's response to the project, saves it, adds it to the cart and syncs it, while errors
 * reach the screen as states posted on the view model.
 */
package com.ixritra.android.page.upgradeablecomponents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.generateAttributeValuesToUpdate
import com.ixritra.android.data.model.getUpgradeableComponentKey
import com.ixritra.android.data.model.parseCoverSlideAndContentSlide
import com.ixritra.android.data.model.parseSkinData
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.setAttributeValue
import com.ixritra.android.data.model.setAttributeValuesFromJson
import com.ixritra.android.page.upgradeablecomponents.UpgradeableComponentViewModel.UpgradeableComponentsViewState
import com.ixritra.android.util.safeLet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.ixritra.android.data.api.ApiResult as Resource
import com.google.gson.JsonElement

class SelectUpgradeableComponentActivity : BaseActivity() {

    /**
     * Set in setupViewModel; every later method reads it, so nothing that touches it may run
     * earlier.
     */
    private lateinit var viewModel: UpgradeableComponentViewModel
    /**
     * Taken from the "extraProjectId" extra in onCreate, before setupViewModel uses it to look up
     * the stored project.
     */
    private lateinit var projectId: String

    /**
     * This reads the lateinit viewModel, so it must not run before setupViewModel.
     */
    override fun showLoading() {
        viewModel.userRepository.userUpdated.set(true)
        super.showLoading()
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_select_upgradeable_component)
        enableHomeButton()
        viewModel.run {
            upgradeableComponentRepository
            intent?.run {
                // Both extras are read as nullable; getStartIntentWithCode always passes a null
                // upsell, so upsell stays null on that path.
                voucherCode = getStringExtra("extra_voucher_code")
                upsell = getSerializableExtra("extra_upsell") as Upsell?
            }
        }
        // Placed last, once the view model already holds the project and the extras.
        replaceFragment(R.id.selectUpgradeableComponentContainer, UpgradeableComponentFragment())
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(UpgradeableComponentViewModel::class.java).apply {
            // When the repository has no project for this id, initProject is skipped and the view
            // model gets no project from here.
            projectEditingRepository.getProject(projectId)?.run {
                initProject(this)
            }
            // ViewStateObserver receives the states posted by the add-to-cart flow as well as
            // those forwarded from the cart repository's result.
            viewState.observe(
                this@SelectUpgradeableComponentActivity,
                ViewStateObserver(this@SelectUpgradeableComponentActivity)
            )
        }
    }

    override fun onBackPressed() {
        // RESULT_CODE_CANCELED is 0, the same value as the platform's RESULT_CANCELED, so the
        // caller sees a cancel.
        setResult(RESULT_CODE_CANCELED)
        super.onBackPressed()
    }

    /**
     * projectId is read by setupViewModel and viewModel by initContent, so this order is required. A
     * missing "extraProjectId" extra throws on the !!, and a null intent leaves projectId unset,
     * which fails in setupViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.run {
            projectId = getStringExtra("extraProjectId")!!
        }
        setupViewModel()
        initContent(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_to_cart, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add_to_cart) {
            showProgressDialog(
                getString(R.string.dialog_title_loading),
                getString(R.string.editor_dialog_message_adding_to_cart)
            )

            //Add to cart

            val upgradeableComponentKey = viewModel.project.printboxProject
                .productFamily.selectedProductSize?.getUpgradeableComponentKey()

            // The key comes from the project's selected product size and the value from the
            // attribute the user picked; either may be null.
            val cartUpgradeableComponentValue = viewModel.upgradeableComponentRepository.getSelectedAttribute()?.value

            // The update runs only when both the size's component key and the selected value are
            // non-null; otherwise an error state is posted and nothing is sent.
            if (upgradeableComponentKey == null || cartUpgradeableComponentValue == null) {
                // The error is posted with postValue from the main thread, and the safeLet below
                // then does nothing.
                viewModel.mutableViewState.postValue(UpgradeableComponentsViewState.ERROR)
            }
            safeLet(upgradeableComponentKey, cartUpgradeableComponentValue) { key, value ->
                viewModel.upgradeableComponentRepository.getSelectedAttribute()?.run {
                    // The update, parsing, save, cart and sync calls all run in order on an IO
                    // thread in viewModelScope, so they are cancelled with that scope when the
                    // view model is cleared.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        // A null user or token throws here through the !! instead of giving a
                        // result; the map holds one entry, the size's component key mapped to the
                        // chosen value.
                        when (val result = viewModel.projectEditingRepository.updateProjectAttributes(
                            viewModel.userRepository.getUser()?.token!!,
                            viewModel.project,
                            viewModel.project.generateAttributeValuesToUpdate(mapOf(key to value))
                        )) {
                            is Resource.Success<*> -> {
                                (result.data as JsonElement?)?.let { responseData ->
                                    val project = viewModel.project.printboxProject
                                    // The response is parsed into a fresh PrintboxProject.Data,
                                    // and the three parse helpers then fill it from the same raw
                                    // JSON before it replaces the project's json. A success with
                                    // null data does nothing further and posts no state.
                                    val json: PrintboxProject.Data =
                                        Gson().fromJson(
                                            responseData,
                                            PrintboxProject.Data::class.java
                                        )
                                    json.parseCoverSlideAndContentSlide(responseData)
                                    json.parseWorkspaceData(responseData)
                                    json.parseSkinData(responseData)
                                    viewModel.project.setAttributeValuesFromJson(
                                        responseData
                                    )
                                    // Only a non-null cover theme name is written as the
                                    // "cover_theme" attribute; a null one leaves that attribute as
                                    // it is.
                                    viewModel.project.printboxProject.coverThemeName?.let {
                                        viewModel.project.setAttributeValue(
                                            "cover_theme",
                                            it
                                        )
                                    }
                                    project.json = json

                                    // Saved with the server's response applied, ahead of the cart
                                    // and sync calls.
                                    viewModel.projectEditingRepository.saveProject(viewModel.project)
                                    //Defaults to printbox voucher if available
                                    var voucherCode = viewModel.voucherCode
                                    val upsell = viewModel.upsell
                                    // A promotion voucher on the project replaces the screen's
                                    // voucher. With an extra of "A" and a promotion code "B", "B"
                                    // is sent; with no promotion code, "A" (or null) is sent.
                                    viewModel.project.promotionVoucher?.voucherCode?.let {
                                        voucherCode = it
                                    }

                                    // No state is posted here; the view model's view state has the
                                    // cart repository's addToCartResult as a source.
                                    viewModel.cartRepository.addToCart(
                                        viewModel.userRepository.getUser()!!,
                                        viewModel.project,
                                        voucherCode,
                                        upsell
                                    )
                                    // A null user or currency code throws here, after the cart
                                    // call has already run.
                                    viewModel.projectEditingRepository
                                        .syncProject(
                                            viewModel.project,
                                            viewModel.userRepository.getUser()!!,
                                            viewModel.sharedPreferenceManager.getCurrencyCode()!!
                                        )
                                }
                            }
                            is Resource.Failure -> {
                                // The failure's errors travel on the ERROR state as its
                                // errorMessage.
                                val viewState = UpgradeableComponentsViewState.ERROR.apply {
                                    errorMessage = result.errors
                                }
                                viewModel.mutableViewState.postValue(viewState)
                            }
                            Resource.Loading -> {
                                // A Loading result posts the same plain ERROR state as a missing
                                // key or value.
                                viewModel.mutableViewState.postValue(UpgradeableComponentsViewState.ERROR)
                            }
                        }
                    }
                }
            }
        } else if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Every item is reported as handled, including ones matched by neither branch.
        return true
    }

    companion object {

        const val RESULT_CODE_CANCELED = 0

        /** The screen for this stored project, as the slide editor starts it. */
        fun newInstance(context: Context, projectId: String, voucherCode: String?, upsell: Upsell?) =
            Intent(context, SelectUpgradeableComponentActivity::class.java)
                .putExtra("extraProjectId", projectId)
                .putExtra("extra_voucher_code", voucherCode)
                .putExtra("extra_upsell", upsell)

        /** The screen as the book editor starts it: the voucher given, else the project's promotion code. */
        fun getStartIntentWithCode(context: Context, projectId: String, voucherCode: String?, customerCode: String?) =
            newInstance(context, projectId, voucherCode ?: customerCode, null)

    }

}
