/*
 * Binds addresses into RecyclerView cells. Each bind fills the name, full address and phone from
 * string formats, then sets selection marks and borders by addressType, where 0 is the delivery
 * view and any other value is billing. The owner assigns addresses, addressValid and
 * addressFieldsRules, and taps on a cell or its edit button go to AddressClickListener.
 */
package app.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AddressCellBinding
import app.support.setVisible
import app.ui2.BorderedViewHolder
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.AddressInputFields
import com.ixritra.android.data.model.getFullAddress

class AddressListAdapter(
    val clickListener: AddressClickListener,
    val addressType: Int
) : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

    interface AddressClickListener {
        fun onSetAsDefault(address: Address)
        fun onEditAddress(address: Address)
    }

    inner class AddressViewHolder(val binding: AddressCellBinding) : BorderedViewHolder(binding.root)

    /**
     * Checked only for the default delivery row when addressType is 0; false makes that row show
     * the update text and the blush border.
     */
    var addressValid = true
    var addressFieldsRules: AddressInputFields? = null
    /**
     * Backs getItemCount and binding; assigning it does not by itself notify the adapter.
     */
    var addresses: List<Address> = emptyList()

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = addresses[position]

        with(holder.binding) {
            val context = root.context
            arrowImage.isVisible = false
            (nameText as TextView).text = String.format(context.getString(R.string.address_book_format_name),
                address.firstName, address.lastName)
            // Delivery mode: the check mark follows isDefaultDelivery, and only a default delivery
            // row with addressValid false gets the update text and the blush border.
            if (addressType == 0) {
                selectionImage.isVisible = address.isDefaultDelivery
                val requiresUpdate = address.isDefaultDelivery && !addressValid
                requiresUpdateText.setVisible(requiresUpdate)

                if (requiresUpdate) {
                    holder.setBlushBorderBackground(position, itemCount)
                } else {
                    holder.setBorderBackground(position, itemCount)
                }
            } else {
                // Billing mode: the check mark shows on the default billing address, and the
                // same-as-delivery note shows only if that address is also the default delivery
                // one.
                if (address.isDefaultBilling) {
                    selectionImage.isVisible = true
                    if (address.isDefaultDelivery) {
                        sameAsDeliveryText.isVisible = true
                    } else {
                        sameAsDeliveryText.isVisible = false
                    }
                } else {
                    selectionImage.isVisible = false
                    sameAsDeliveryText.isVisible = false
                }
                holder.setBorderBackground(position, itemCount)
            }
            (addressText as TextView).text = address.getFullAddress(root.context, addressFieldsRules)
            (phoneText as TextView).text =
                String.format(context.getString(R.string.address_book_format_phone_number), address.phoneNumber)
            editButton.setOnClickListener(View.OnClickListener {
                clickListener.onEditAddress(address)
            })
            // For addressType 1, a tap asks to set as default only for rows that are not already
            // the default delivery address; for other types, every tap does.
            root.setOnClickListener(View.OnClickListener {
                if (!address.isDefaultDelivery && addressType == 1) {
                    clickListener.onSetAsDefault(address)
                } else if (addressType != 1) {
                    clickListener.onSetAsDefault(address)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return AddressViewHolder(AddressCellBinding.inflate(inflater, parent))
    }
}
