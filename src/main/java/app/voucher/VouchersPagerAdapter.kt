/*
 * Builds the voucher pages by position: each position picks a status from one list. createFragment
 * passes that status to a VoucherListFragment under "arg_vouchers_type", and getPageTitle turns
 * the same status into the tab label.
 */
package app.voucher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixritra.android.R
import com.ixritra.android.page.vouchers.VoucherListFragment
import com.ixritra.android.type.VoucherStatus

/** The voucher tabs: one VoucherListFragment for the active vouchers, one for the used and expired ones. */
class VouchersPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * This order sets the tab order, with 0 as ACTIVE and 1 as INACTIVE; every method here indexes
     * this list, so counts, pages and titles stay in step.
     */
    private val statuses = listOf(VoucherStatus.ACTIVE, VoucherStatus.INACTIVE)

    override fun getItemCount(): Int = statuses.size

    override fun createFragment(position: Int): Fragment = VoucherListFragment().apply {
        arguments = android.os.Bundle().apply { putSerializable("arg_vouchers_type", statuses[position]) }
    }

    fun getPageTitle(position: Int): String = activity.getString(
        if (statuses[position] == VoucherStatus.ACTIVE) R.string.vouchers_tab_active else R.string.vouchers_tab_inactive
    )
}
