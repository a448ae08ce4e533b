/*
 * Shows the addresses of one type, delivery or billing, chosen by the "arg_address_type" argument,
 * and lets the user add, edit or pick a default one. User actions go to the activity-scoped
 * AddressViewModel either as dispatched actions (reload, set as default) or as posted edit events,
 * and the list is redrawn from the view model's viewState. renderAddressState is the only place
 * that clears the refresh spinner, which resume, pull-to-refresh and default confirmation each
 * switch on.
 */
package com.ixritra.android.module.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.address.AddressListAdapter
import app.address.AddressSetupAction
import app.address.EditAddressAction
import app.base.BaseFragment
import app.databinding.FragmentAddressBinding
import app.address.AddressListState
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.shared.CustomDialogFragment

class AddressFragment : BaseFragment<FragmentAddressBinding>(), AddressListAdapter.AddressClickListener {

    private lateinit var addressViewModel: AddressViewModel
    /**
     * Only 0 is treated as delivery; any other value means billing, and DEFAULT_VALUE is used when
     * the fragment has no arguments bundle.
     */
    private var addressType: Int = DEFAULT_VALUE
    private lateinit var addressListAdapter: AddressListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentAddressBinding.inflate(layoutInflater, container, false).apply { binding = this }.root
    }

    override fun onResume() {
        super.onResume()
        // The spinner is set before the reload, so it stays on until renderAddressState gets a
        // state other than LoadingState.
        binding.refreshLayout.isRefreshing = true
        binding.emptyStateLayout.visibility = View.GONE
        addressViewModel.dispatchAction(AddressSetupAction.NoopAddressAction)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressType = this.arguments?.getInt("arg_address_type") ?: DEFAULT_VALUE
        // Scoped to the activity, so other fragments in the same activity share this view model
        // and its state.
        addressViewModel = ViewModelProvider(requireActivity())[AddressViewModel::class.java]
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is not touched without a view.
        addressViewModel.viewState.observe(viewLifecycleOwner, this::renderAddressState)
        // The fragment is passed as the click listener, so row taps come back through
        // onEditAddress and onSetAsDefault.
        addressListAdapter = AddressListAdapter(this, addressType)
        binding.addressRecyclerView.adapter = addressListAdapter
        binding.addressRecyclerView.setEmptyStateView(binding.emptyStateLayout)
        binding.addAddressButton.setOnClickListener { openEditor() }
        binding.emptyAddressButton.setOnClickListener { openEditor() }
        binding.refreshLayout.apply {
            setColorSchemeResources(R.color.colorAccent)
            setOnRefreshListener {
                toggleNoInternetView(false)
                addressViewModel.dispatchAction(AddressSetupAction.NoopAddressAction)
            }
        }
    }

    /** Opens the address editor for a new address. */
    private fun openEditor() {
        // A null address opens the editor empty, while onEditAddress passes the tapped address.
        addressViewModel.postAddressEvent(EditAddressAction.ShowEditAddressActivity(null))
    }

    /** Shows or hides the state that stands in for the list while it cannot be loaded. */
    private fun toggleNoInternetView(show: Boolean) {
        binding.emptyStateLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun renderAddressState(state: AddressListState) {
        // Every state other than LoadingState turns the spinner off, including ShowError and a
        // ShowError with no message.
        binding.refreshLayout.isRefreshing = state is AddressListState.LoadingState
        when (state) {
            is AddressListState.UpdateAddressValidity -> {
                addressListAdapter.addressValid = state.isDeliveryAddressValid
                addressListAdapter.addressFieldsRules = state.addressFieldsRules
                // The whole list is replaced and notifyDataSetChanged redraws every row.
                addressListAdapter.addresses = state.addressList
                addressListAdapter.notifyDataSetChanged()
            }
            is AddressListState.IdleState -> {
                addressListAdapter.addresses = emptyList()
                addressListAdapter.notifyDataSetChanged()
            }
            is AddressListState.ShowError -> state.errorMessage?.let { showErrorMessage(it) }
            is AddressListState.LoadingState -> Unit
        }
    }

    override fun onEditAddress(address: Address) {
        addressViewModel.postAddressEvent(EditAddressAction.ShowEditAddressActivity(address))
    }

    override fun onSetAsDefault(address: Address) {
        // 0 is the delivery address type; any other value is billing
        if (addressType == 0) {
            // An address that is already the default delivery address gets no dialog.
            if (address.isDefaultDelivery) return
            // Only an address in the default country can become the default delivery address;
            // otherwise a popup explains why, naming that country. If getDefaultCountry returns
            // null, this matches only an address whose countryCode is also null.
            if (addressViewModel.addressRepository.getDefaultCountry()?.code == address.countryCode) {
                showSetDefaultDialog(address)
            } else {
                val defaultAddressMessage: String =
                    getString(R.string.address_book_error_country_default_address)
                val countryName = addressViewModel.addressRepository.getDefaultCountry()?.name
                val formattedString: String = defaultAddressMessage.format(countryName)
                showPopup(
                    title = getString(R.string.address_book_default_delivery_address),
                    message = formattedString,
                    okayButtonText = getString(R.string.dialog_ok_got_it),
                    cancelButtonVisible = false
                )
            }
        } else if (!address.isDefaultBilling) {
            // Billing defaults skip the country check.
            showSetDefaultDialog(address)
        }
    }

    /**
     * Builds the yes/no confirmation, picking title and type wording from addressType; for
     * example, billing yields the default-billing title.
     */
    private fun showSetDefaultDialog(address: Address) {
        val title: String
        val type: String
        if (addressType == 0) {
            title = getString(R.string.address_book_default_delivery_address)
            type = getString(R.string.address_book_delivery_address)
        } else {
            title = getString(R.string.address_book_default_billing_address)
            type = getString(R.string.address_book_billing_address)
        }
        val description: String =
            getString(R.string.address_book_set_this_as_default_address).format(type)
        showPopup(
            title = title,
            message = description,
            okayButtonText = getString(R.string.general_yes),
            okayListener = object : CustomDialogFragment.OkayListener {
                override fun onOkayClicked(dialog: CustomDialogFragment) {
                    // Shows the spinner right away; the next state from the view model clears it.
                    binding.refreshLayout.isRefreshing = true
                    // addressType goes with the address so the view model knows whether the
                    // delivery or the billing default is being set.
                    addressViewModel.dispatchAction(AddressSetupAction.SetAsDefault(address, addressType))
                    dialog.dismiss()
                }
            },
            cancelButtonText = getString(R.string.general_no)
        )
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
