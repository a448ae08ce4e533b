/*
 * Shows the address book as tabs. onCreate looks up the tab strip, the pager and the divider in
 * turn, and stops with the missing view's resource name if any of them is absent. Otherwise it
 * stores them in a SwitchableViewHolder. loadData has to run in onCreate because onResume reads
 * the view model it creates. initContent connects a pager adapter to the tabs and selects the tab
 * named in the launch intent. View-model events open the edit screen, and a successful edit result
 * is passed on to this activity's caller.
 */
package com.ixritra.android.module.address

import app.address.AddressPagerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.address.NavigateAction
import com.google.android.material.tabs.TabLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import app.databinding.SwitchableViewHolder
import views.ViewFinder

class AddressActivity : BaseActivity() {
    companion object {
        /**
         * Used when the intent carries no tab extra, so the first tab opens.
         */
        const val DEFAULT_TAB_INDEX = 0
    }

    lateinit var addressViewModel: AddressViewModel
    private lateinit var binding: SwitchableViewHolder
    /**
     * Set from the "extra_open_tab" extra in onCreate and read by initContent to choose the
     * starting tab.
     */
    private var openTab = DEFAULT_TAB_INDEX

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root itself can be cast to ConstraintLayout and given to
        // setContentView.
        val view = layoutInflater.inflate(R.layout.activity_address, null, false)
        // Id of the required view currently looked up, reported if it is missing
        var missingId = R.id.addressTabLayout
        val tabLayout = ViewFinder.findChildViewById(R.id.addressTabLayout, view) as TabLayout?
        if (tabLayout != null) {
            missingId = R.id.addressViewPager
            val viewPager = ViewFinder.findChildViewById(R.id.addressViewPager, view) as ViewPager?
            if (viewPager != null) {
                missingId = R.id.dividerLine
                val dividerLine = ViewFinder.findChildViewById(R.id.dividerLine, view)
                if (dividerLine != null) {
                    // The tab layout becomes firstView and the pager becomes secondView, and
                    // initContent casts them back to those types.
                    binding = SwitchableViewHolder(view as ConstraintLayout, tabLayout, viewPager, dividerLine, 0)
                    setContentView(binding.constraintLayout)
                    setActionBarTitle(getString(R.string.address_book_title))
                    enableHomeButton()
                    openTab =
                        intent.getIntExtra("extra_open_tab", DEFAULT_TAB_INDEX)
                    loadData()
                    initContent(savedInstanceState)
                    return
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view; for
        // example, if only the divider is absent it holds R.id.dividerLine.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initContent(savedInstanceState: Bundle?) {
        binding.run {
            (secondView as ViewPager).adapter = AddressPagerAdapter(this@AddressActivity, supportFragmentManager)
            val firstLayout = firstView as TabLayout
            // setupWithViewPager builds the tabs from the adapter's pages, so the adapter has to
            // be set first.
            firstLayout.setupWithViewPager(secondView)

            // getTabAt returns null for an index out of range, so an unknown openTab leaves the
            // default tab selected.
            firstLayout.getTabAt(openTab)?.select()
        }
    }

    override fun loadData() {
        // A provider scoped to this activity returns the same instance after a configuration
        // change.
        addressViewModel = ViewModelProvider(this).get(AddressViewModel::class.java)
        addressViewModel.events.observe(this) { action ->
            when (action) {
                // Request 101: an address saved there is passed on to this activity's caller.
                is NavigateAction.NavigateToEditAddressActivity -> startActivityForResult(
                    Intent(this, EditAddressActivity::class.java)
                        .putExtra("extra_address", action.address)
                        .putExtra("extra_is_address_list_empty", action.isAddressListEmpty),
                    101
                )
            }
        }
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                // Only RESULT_OK is passed on, so a cancelled edit leaves this activity's own
                // result unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                }
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Screen view tracking needs the view model's analytics manager to be set
        addressViewModel.analyticsManager
    }

    /**
     * Stores openTab under the same key that onCreate reads.
     */
    object IntentFactory {
        fun createIntent(context: Context, openTab: Int?): Intent {
            return Intent(context, AddressActivity::class.java).apply {
                putExtra("extra_open_tab", openTab)
            }
        }
    }
}
