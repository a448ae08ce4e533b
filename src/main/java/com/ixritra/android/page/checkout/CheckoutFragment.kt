/*
 * Runs the checkout screen: it inflates the layout, takes the checkout view model scoped to the
 * hosting activity, and turns clicks and lifecycle callbacks into UserAction dispatches. Results
 * come back through LiveData observers that switch views on and off. Address and payment choices
 * open other screens, either through the activity-result launcher or by replacing this fragment in
 * the activity container. The view model is assigned only in onViewCreated, so every dispatch path
 * depends on that having run first.
 */
package com.ixritra.android.page.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.module.address.AddressActivity
import com.ixritra.android.page.deliveryoptions.DeliveryOptionsFragment
import app.base.BaseFragment
import app.checkout.address.AddressAdapter
import app.checkout.address.CheckoutCheckedListener
import app.checkout.address.CheckoutContract
import app.checkout.address.CheckoutContract.UserAction
import app.checkout.address.CheckoutStateObserver
import app.checkout.address.PaymentMethodFragment
import app.checkout.address.ReloadCheckout
import app.checkout.address.SetupSelectedPaymentMethod
import app.checkout.address.ShippingWithCreditState
import app.checkout.address.ShowBelnoMexSwitch
import contracts.PhotoPickerContract
import app.databinding.CheckoutBinding
import app.support.setVisible

class CheckoutFragment : BaseFragment<CheckoutBinding>(), AddressAdapter.AddressClickListener, View.OnClickListener {

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException, so
     * onDestroyView and the click handlers rely on the view having been created.
     */
    internal lateinit var checkoutViewModel: CheckoutContract
    /**
     * Activity-result launchers must be registered before the fragment is started, so this is done
     * in the property initializer.
     */
    // Addresses changed in the address book are taken into the checkout when it returns.
    private val addressActivityLauncher = registerForActivityResult(PhotoPickerContract()) {
        // Whatever the result, the callback refetches the whole checkout rather than reading the
        // returned value.
        checkoutViewModel.dispatch(UserAction.GetCheckout())
    }
    lateinit var addressListAdapter: AddressAdapter

    override fun onClick(view: View?) {
        // A detached fragment has no context, so its clicks are ignored; views are matched by
        // identity, and unmatched ones do nothing.
        val context = context ?: return
        when (view) {
            binding.addAddressButton -> {
                // Mode 0 is the same value onAddressClick passes for a default delivery address.
                addressActivityLauncher.launch(AddressActivity.IntentFactory.createIntent(context, 0))
            }
            binding.deliveryOptionContainerLayout ->{
                replaceFragment(R.id.checkoutActivityContainerLayout,this@CheckoutFragment,DeliveryOptionsFragment(),"CheckoutFragment")
            }
            binding.selectedPaymentMethod,binding.selectPaymentMethodButton->
            {
                replaceFragment(R.id.checkoutActivityContainerLayout,this@CheckoutFragment, PaymentMethodFragment(),
                "CheckoutFragment")
            }
            binding.orderNowButton -> {
                // The switch is read at click time, so the order carries whatever state the user
                // left it in.
                checkoutViewModel.dispatch(UserAction.OrderNowButtonClick(useBelnoMex = binding.belnoMexSwitch.isChecked))
            }
                binding.amountToPayHoolahInformationImageView ->
                {
                     checkoutViewModel.dispatch(UserAction.ResetCheckout)
                }
            binding.iconInformation,
            binding.customDutyTaxTextView -> {
                checkoutViewModel.dispatch(UserAction.ApplyCoupon)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<CheckoutBinding>(layoutInflater, R.layout.fragment_checkout, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view model is activity-scoped, so it still receives this action while the view is
        // going away.
        checkoutViewModel.dispatch(UserAction.RefreshCheckout)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        checkoutViewModel.dispatch(UserAction.ChangeCurrency)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity keeps one instance across view recreation and across fragment
        // replacement in the same activity.
        checkoutViewModel = ViewModelProvider(requireActivity()).get(DefaultCheckoutViewModel::class.java)
        checkoutViewModel.dispatch(UserAction.GetCheckout(false))
        checkoutViewModel.getViewState().observe(requireActivity(), CheckoutStateObserver(this, 0))
        // The shipping credit switch shows only while shipping costs something and a credit is there.
        checkoutViewModel.getTotalTextState().observe(viewLifecycleOwner) { state ->
            val showCredit = state is ShippingWithCreditState || state is ShowBelnoMexSwitch
            binding.belnoMexSwitch.setVisible(showCredit)
            binding.belnoMexTextView.setVisible(showCredit && binding.belnoMexSwitch.isChecked)
            binding.belnoMexPriceTextView.setVisible(showCredit && binding.belnoMexSwitch.isChecked)
        }
        // The chosen payment method replaces the select button; a free order needs none.
        checkoutViewModel.getPaymentMethodState().observe(viewLifecycleOwner) { state ->
            binding.paymentMethodLayout.setVisible(state !is ReloadCheckout)
            // Any state other than SetupSelectedPaymentMethod gives null here, which shows the
            // select button instead of the chosen method.
            val selected = (state as? SetupSelectedPaymentMethod)?.paymentMetod
            binding.selectedPaymentMethod.setVisible(selected != null)
            binding.selectPaymentMethodButton.setVisible(selected == null)
            selected?.let { binding.paymentMethodNameTextView.text = it.name }
            // The listeners are set again on each emission; setting the same listener twice has no
            // extra effect.
            binding.selectPaymentMethodButton.setOnClickListener(this)
            binding.selectedPaymentMethod.setOnClickListener(this)
        }
        checkoutViewModel.getUiMessages().observe(viewLifecycleOwner, CheckoutStateObserver(this, 1))
        (activity as? CheckoutActivity)?.setActionBarTitle(getString(R.string.checkout_title))

        // Passing this routes address taps to onAddressClick.
        addressListAdapter = AddressAdapter(this)

        binding.checkoutAddressesRecyclerView.run {
            adapter = addressListAdapter
            setEmptyStateView(binding.addressesEmptyStateLayout)
            setNestedScrollingEnabled(false)
        }
        binding.addAddressButton.setOnClickListener(this)
        binding.orderNowButton.setOnClickListener(this)
        binding.deliveryOptionContainerLayout.setOnClickListener(this)

        // These start in step with the switch; later changes go through CheckoutCheckedListener
        // and the total-text observer.
        binding.belnoMexTextView.setVisible(binding.belnoMexSwitch.isChecked)
        binding.belnoMexPriceTextView.setVisible(binding.belnoMexSwitch.isChecked)

        binding.belnoMexSwitch.setOnCheckedChangeListener(CheckoutCheckedListener(0, this))

        binding.iconInformation.setOnClickListener(this)
        binding.amountToPayHoolahInformationImageView.setOnClickListener(this)
        binding.customDutyTaxTextView.setOnClickListener(this)
        binding.dhlGoGreenPlusSection.setContent {
            CheckoutSetupViewContent(this@CheckoutFragment)
        }
    }

    override fun onAddressClick(address: Address) {
        context?.let {
            // Default delivery addresses open with mode 0 and all others with mode 1; the
            // launcher's callback then refetches the checkout.
            addressActivityLauncher.launch(AddressActivity.IntentFactory.createIntent(it, if (address.isDefaultDelivery) 0 else 1))
        }
    }

    companion object {
        const val NONE = 0
    }
}
