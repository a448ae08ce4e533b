/*
 * Hosts the voucher pages in a ViewPager2 with a TabLayout, taking page titles from
 * VouchersPagerAdapter. It also raises the pager's swipe threshold so that small drags inside a
 * page are less likely to flip pages.
 */
package app.voucher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.databinding.TabbedPagerBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.ixritra.android.R
import com.ixritra.android.page.vouchers.VouchersViewModel

class VouchersFragment : BaseFragment<TabbedPagerBinding>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vouchers, container, false)
        binding = TabbedPagerBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vouchersViewModel = ViewModelProvider(requireActivity()).get(VouchersViewModel::class.java)
        val userDataStore = VouchersPagerAdapter(this@VouchersFragment.requireActivity())

        binding.pager.adapter = userDataStore
        // Keeps one page on each side of the current page alive.
        binding.pager.offscreenPageLimit = 1
        // Asks the pager's parents not to intercept its touch events.
        binding.pager.requestDisallowInterceptTouchEvent(true)

        // Triple the touch slop of the pager's inner RecyclerView
        val pager = binding.pager
        try {
            // ViewPager2 keeps its pages in an internal RecyclerView at child 0, and reflection
            // reaches its private mTouchSlop field.
            val mTouchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlop.isAccessible = true
            val slop = mTouchSlop.get(pager.getChildAt(0) as RecyclerView) as Int
            // A drag must now travel three times as far before paging starts, so a slop of 8 px
            // becomes 24 px.
            mTouchSlop.set(pager.getChildAt(0) as RecyclerView, slop * 3)           // 3x

        } catch (e: NoSuchFieldException) {
            // If the field is missing or cannot be accessed, the pager keeps its default slop.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // attach runs after the adapter is set, and each tab's text comes from the adapter's
        // getPageTitle for that position.
        TabLayoutMediator(binding.TabWidget, binding.pager) { tab, position ->
            tab.text = userDataStore.getPageTitle(position)
        }.attach()
    }
}
