/*
 * Shows the delivery option picker in a ComposeView and drives the checkout view model shared
 * through the activity. Tapping an option stores its index in selectedOptionIndex and dispatches
 * SelectDeliveryOption. The confirm click dispatches SelectAndUseDeliveryOption with the last
 * stored index and then goes back. The composable reads checkoutViewModel, which is set only in
 * onViewCreated.
 */
package com.ixritra.android.page.deliveryoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.ixritra.android.R
import com.ixritra.android.page.checkout.CheckoutActivity
import com.ixritra.android.page.checkout.DefaultCheckoutViewModel
import com.ixritra.android.page.deliveryoptions.ui.DeliveryOptionsScreenComposable
import app.checkout.address.CheckoutContract
import app.base.BaseFragment
import app.databinding.ConstraintLayoutBinding
import unnamed.getViewModel

class DeliveryOptionsFragment : BaseFragment<ConstraintLayoutBinding>() {

    lateinit var checkoutViewModel: DefaultCheckoutViewModel
    /**
     * -1 means nothing is stored yet, and onViewCreated replaces it with the view model's current
     * selection.
     */
    var selectedOptionIndex: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The options list may be null when there is no checkout, no shipping or no
                // delivery options.
                DeliveryOptionsScreenComposable(
                    options = checkoutViewModel.checkout?.shipping?.deliveryOptions,
                    initiallySelectedOption = checkoutViewModel.findSelectedDeliveryIndex(),
                    onClickDeliveryOption = {
                        selectedOptionIndex = it
                        checkoutViewModel.dispatch(CheckoutContract.UserAction.SelectDeliveryOption(it)) },
                    selectClick = { checkoutViewModel.dispatch(CheckoutContract.UserAction.SelectAndUseDeliveryOption(selectedOptionIndex))
                        activity?.onBackPressed() }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment has no activity or the lookup gives null.
        checkoutViewModel = (activity?.getViewModel(DefaultCheckoutViewModel::class.java))!!
        (activity as? CheckoutActivity)?.setActionBarTitle(getString(R.string.checkout_packaging_and_shipping))
        // Seeding from the view model means confirming without a tap sends the already-selected
        // option rather than -1.
        selectedOptionIndex = checkoutViewModel.findSelectedDeliveryIndex()
    }
}
