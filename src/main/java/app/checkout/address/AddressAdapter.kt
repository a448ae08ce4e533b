/*
 * Shows saved addresses as bordered cells in a RecyclerView, with one cell type for every row. The
 * owner sets addresses, inputFields and headerEnabled, and onBindViewHolder reads them to fill
 * each cell. Each cell gets an optional delivery or billing label, the formatted name, full
 * address and phone, and an update notice on the first row. A tap on a cell passes that row's
 * Address to the AddressClickListener given to the constructor.
 */
package app.checkout.address

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AddressCellBinding
import app.ui2.BorderedViewHolder
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.AddressInputFields
import com.ixritra.android.data.model.getFullAddress

class AddressAdapter(
    val clickListener: AddressClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backs both getItemCount and onBindViewHolder, so a bound position is always below this
     * list's size.
     */
    var addresses: List<Address> = emptyList()
    /**
     * Passed unchanged to getFullAddress for every row, and may be null.
     */
    var inputFields: AddressInputFields? = null

    /** When false, the first item shows the update notice with a highlighted border. */
    var headerEnabled = true

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored because every row uses the same address cell layout.
        val binding = AddressCellBinding.inflate(LayoutInflater.from(parent.context), parent)
        return AddressViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder.
        holder as AddressViewHolder
        val binding = holder.binding
        val context = binding.root.context
        val address = addresses[position]

        // Both views are hidden on every bind, so a reused cell never keeps them visible.
        binding.selectionImage.visibility = View.GONE
        binding.editButton.visibility = View.GONE

        if (addresses.size == 1) {
            binding.addressLabel.visibility = View.GONE
        } else {
            // Delivery is checked before billing, so an address marked as both shows the delivery
            // label.
            when {
                address.isDefaultDelivery -> binding.addressLabel.text =
                    context.getString(R.string.address_book_delivery_address)

                address.isDefaultBilling -> binding.addressLabel.text =
                    context.getString(R.string.address_book_billing_address)
            }
            binding.addressLabel.visibility = View.VISIBLE
        }

        // Format and set name, address, phone...
        (binding.nameText as TextView).text = String.format(
            context.getString(R.string.address_book_format_name),
            address.firstName,
            address.lastName
        )
        (binding.addressText as TextView).text = address.getFullAddress(context, inputFields)
        (binding.phoneText as TextView).text = String.format(
            context.getString(R.string.address_book_format_phone_number),
            address.phoneNumber
        )

        // Set click listener
        binding.root.setOnClickListener {
            // Captures the address bound in this call, so a tap reports the row the cell currently
            // shows.
            clickListener.onAddressClick(address)
        }

        // Update notice on the first item
        val message = binding.requiresUpdateText
        // Only row 0 can show the notice, and only when headerEnabled is false. For example, with
        // headerEnabled false and three rows, row 0 gets the blush border and rows 1 and 2 get
        // plain borders.
        if (position == 0) {
            if (!headerEnabled) {
                holder.setBlushBorderBackground(position, itemCount)
                message.visibility = View.VISIBLE
            } else {
                holder.setBorderBackground(position, itemCount)
                message.visibility = View.GONE
            }
        } else {
            holder.setBorderBackground(position, itemCount)
            message.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = addresses.size

    /**
     * Listener for address-item click events.
     */
    interface AddressClickListener {
        /** Called when user taps an address cell. */
        fun onAddressClick(address: Address)
    }

    /**
     * ViewHolder for address cells, with border styling support.
     */
    inner class AddressViewHolder(
        val binding: AddressCellBinding
    ) : BorderedViewHolder(binding.root)
}
