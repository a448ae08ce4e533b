/*
 * RecyclerView adapter that binds each Voucher in a list it owns to an inflated voucher-cell
 * layout through data binding. addVouchers changes that list and redraws all rows.
 */
package app.voucher

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VoucherBinding
import com.ixritra.android.R
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.widgets.CellVoucher

/**
 * The ArrayList passed in is kept, not copied, so addVouchers also changes the caller's list.
 */
class VoucherListAdapter(private val vouchers: ArrayList<Voucher>, val handler: CellVoucher.VoucherActionListener, private val title: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VoucherViewHolder(val binding: VoucherBinding, val handler: CellVoucher.VoucherActionListener) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = vouchers.size

    /** Shows [list]: in place of the vouchers shown when [replace], else after them. */
    fun addVouchers(list: List<Voucher>, replace: Boolean) {
        // With replace false, the new vouchers are appended after the ones already shown.
        if (replace) vouchers.clear()
        vouchers.addAll(list)
        // Redraws every row, since the change may touch any position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val voucher = vouchers[i]
        (holder as VoucherViewHolder).binding.run {
            // setVariable takes raw binding ids and returns false for an id the layout lacks, so
            // these numbers must match the cell layout's variables.
            setVariable(37, voucher)
            setVariable(13, holder.handler)
            setVariable(5, title)
            setVariable(19, true)
            // Applies the bindings now, so a recycled row does not briefly show the previous
            // voucher.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return VoucherViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.cell_voucher, parent, false), handler)
    }
}
