/*
 * Hosts the checkout flow. onCreate builds the checkout view model factory from ServiceLocator
 * components and inflates the layout. loadData2 then wires the view model's UI messages and
 * navigation commands to observers, and initContent adds CheckoutFragment on a first launch. Both
 * result launchers are registered while the activity is constructed. Back and home presses first
 * unwind the fragment back stack, and only at its root do they ask the user to confirm cancelling.
 */
package com.ixritra.android.page.checkout

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.checkout.CheckoutUiMessageObserver
import app.checkout.address.CheckoutCallbacks
import app.checkout.address.CheckoutContract
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.shared.CustomDialogFragment
import contracts.PhotoPickerContract
import app.di.ViewModelFactory
import app.di.ServiceLocator
import dagger.internal.DoubleCheck

class CheckoutActivity : BaseActivity() {

    lateinit var checkoutViewModel: CheckoutContract
    /**
     * Must be assigned in onCreate before loadData2, which passes it to ViewModelProvider.
     */
    lateinit var viewModelFactory: ViewModelFactory<DefaultCheckoutViewModel>
    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity is started; CheckoutCallbacks receives the picker result.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(PhotoPickerContract(), CheckoutCallbacks(this))
    val finishLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(PhotoPickerContract()) { result ->
        // The order confirmation has closed: the checkout ends with its result.
        setResult(result.resultCode, result.data)
        finish()
    }

    companion object {
        const val NO_FLAGS = 0
    }

    override fun initContent(bundle: Bundle?) {
        enableHomeButton()
        // The bundle is null only on first creation. After recreation the fragment manager
        // restores CheckoutFragment by itself, so adding it again would stack a second copy.
        if (bundle == null) {
            addFragment(R.id.checkoutActivityContainerLayout, CheckoutFragment())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        // DoubleCheck wraps the checkout screen provider so it creates one view model and returns
        // that same instance on later calls.
        viewModelFactory = ViewModelFactory(DoubleCheck.provider<DefaultCheckoutViewModel>(component.checkoutScreenFactory))
        val constraintLayout = layoutInflater.inflate(R.layout.activity_checkout, null, false) as ConstraintLayout
        setContentView(constraintLayout)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun loadData2() {
        // After recreation ViewModelProvider returns the instance it already holds, so the factory
        // is used only when none exists yet.
        checkoutViewModel = ViewModelProvider(this, viewModelFactory)[DefaultCheckoutViewModel::class.java]
        checkoutViewModel.getUiMessages().observe(this, CheckoutUiMessageObserver(this))
        checkoutViewModel.getNavigationCommands().observe(this, CheckoutCallbacks(this))
    }

    /**
     * Returns true for every item, so no selection is passed on to the superclass handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Inclusive: the first entry and everything added after it are popped, back to the checkout.
            supportFragmentManager.popBackStack(
                supportFragmentManager.getBackStackEntryAt(0).id,
                androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } else {
            // At the root of the flow a confirmation dialog appears, and the listener passed here
            // is the one that finishes the activity.
            val dialogTitle = getString(R.string.dialog_title_are_you_sure_you_want_to_cancel)
            val dialogMessage = getString(R.string.checkout_dialog_message)
            val linkTitle = getString(R.string.general_yes)
            val linkTitle2 = getString(R.string.general_no)
            showAppDialog(
                dialogTitle,
                dialogMessage,
                false,
                linkTitle,
                object : CustomDialogFragment.OkayListener {
                    override fun onOkayClicked(dialog: CustomDialogFragment) {
                        this@CheckoutActivity.finish()
                        dialog.dismiss()
                    }
                },
                false,
                linkTitle2
            )
        }
    }
}
