/*
 * Hosts VouchersFragment in a view-binding layout and watches the view model's navigation
 * LiveData. onCreate inflates the binding before initContent runs, because initContent needs the
 * container id. The fragment is added only on first creation; after recreation the fragment
 * manager restores the existing one, which avoids duplicates.
 */
package com.ixritra.android.page.vouchers

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.search.ResultCallback
import app.voucher.VouchersFragment
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.databinding.ActivityVouchersBinding

class VouchersActivity : BaseActivity() {

    private lateinit var binding: ActivityVouchersBinding

    override fun initContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            addFragment(binding.voucherFrameContainer.id, VouchersFragment())
        }
    }

    public override fun loadData2() {
        // Activity-scoped instance; the observer follows this activity's lifecycle and is removed
        // when it is destroyed.
        val vouchersViewModel = ViewModelProvider(this)[VouchersViewModel::class.java]
        vouchersViewModel.navigationLiveData.observe(
            this, ResultCallback(
                2, this
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityVouchersBinding.inflate(layoutInflater).also {
            binding = it
        }
        setContentView(binding.root)
        setActionBarTitle(getString(R.string.vouchers_title))
        enableHomeButton()
        loadData2()
        initContent(savedInstanceState)
    }
}
