/*
 * When the scroll listener asks for more, requests another voucher batch for the host's current
 * status, flagged as load-more; page and totalItemsCount are not passed on.
 */
package app.voucher

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui2.EndlessScrollListener
import com.ixritra.android.page.vouchers.VoucherListFragment

class LoadMoreListener(manager: LinearLayoutManager, val host: VoucherListFragment) :
    EndlessScrollListener(manager, 4) {
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        host.vouchersViewModel.processVoucherAction(VoucherAction.GetVoucher(host.voucherStatus, true))
    }
}
