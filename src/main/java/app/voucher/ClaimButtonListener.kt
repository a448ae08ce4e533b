/*
 * Turns a debounced click into a claim: the host's voucher field text, untrimmed, goes to the view
 * model as a ClaimVoucher action.
 */
package app.voucher

import android.view.View
import com.ixritra.android.page.vouchers.VoucherListFragment
import com.ixritra.android.shared.DebounceClickListener

class ClaimButtonListener(val host: VoucherListFragment) : DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        val claim = host.binding.voucherEditText.text.toString()
        host.vouchersViewModel.processVoucherAction(VoucherAction.ClaimVoucher(claim))
    }
}
