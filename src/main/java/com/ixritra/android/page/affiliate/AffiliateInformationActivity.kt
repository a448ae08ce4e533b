/*
 * Shows the affiliate information fragment for the affiliate code that the launching intent
 * carries.
 */
package com.ixritra.android.page.affiliate

import android.os.Bundle
import android.view.MenuItem
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import databinding.ActivityAffiliateInformationBinding

class AffiliateInformationActivity : BaseActivity() {

    lateinit var binding: ActivityAffiliateInformationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must happen before initContent, which sets binding.root as the content view.
        binding = ActivityAffiliateInformationBinding.inflate(layoutInflater)

        initContent(savedInstanceState)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        val affiliateCode = intent.getStringExtra("affiliateCode")

        // The affiliateCode extra must be present, since the !! throws when it is missing; on
        // recreation the restored fragment is kept and none is added.
        if (savedInstanceState == null) {
            addFragment(
                containerId = R.id.affiliateInformationContainerLayout,
                fragment = AffiliateInformationFragment.newInstance(affiliateCode = affiliateCode!!)
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        // Returns true for every item, so all menu selections count as handled, though only home
        // does anything.
        return true
    }
}
