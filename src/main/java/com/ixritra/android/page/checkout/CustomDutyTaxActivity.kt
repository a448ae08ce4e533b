/*
 * Shows the customs duty and tax screen in Compose, passing the "store_code" extra as the country
 * code and mapping back navigation to onBackPressed. onCreate reads the extra, creates the
 * analytics view model, then sets the content, so viewModel is set before onResume reports the
 * screen-resumed action.
 */
package com.ixritra.android.page.checkout

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme
import ui.AnalyticsViewModel

class CustomDutyTaxActivity: BaseActivity() {

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                // If the extra is missing, storeCode stays null and the theme renders no screen
                // content.
                storeCode?.let { com.ixritra.android.page.checkout.ui.CustomDutyTaxComposable(countryCode = it, navigationAction = { onBackPressed() }) }
            }
        }
    }

    var storeCode: String? = null
    lateinit var viewModel :AnalyticsViewModel

    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(
            AnalyticsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            storeCode = intent.getStringExtra("store_code")
        }
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewAction(AnalyticsViewModel.ViewAction.ScreenResumed)
    }

}
