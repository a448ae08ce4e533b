/*
 * Shows the new-arrivals partner grid in Compose and turns partner taps into navigation to the
 * partner products screen. The view model supplies both the view state the screen draws and a
 * navigation stream that this activity observes to start the next activity. onCreate runs
 * loadData2 before setupView, so the lateinit view model exists before the composable first reads
 * it. onResume sends a Resumed event to the view model.
 */
package com.ixritra.android.page.newarrivals

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import android.content.Intent
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.Partner
import com.ixritra.android.page.newarrivals.ui.NewArrivalsViewAll
import viewmodel.NewArrivalViewModel

class NewArrivalsActivity : BaseActivity() {
    /**
     * Set only in loadData2; the composable and onResume read it, so any access before loadData2
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var newArrivalViewModel: NewArrivalViewModel

    @Composable
    private fun NewArrivalComposable() {
        // Taps go to the view model as a PartnerClicked event carrying the partner and its grid
        // position, and the trailing back action runs onBackPressed.
        NewArrivalsViewAll(
            newArrivalViewModel.viewState.observeAsState().value,
            { partner: Partner, index -> newArrivalViewModel.onEvent(NewArrivalViewModel.Event.PartnerClicked(partner = partner, index = index)) }) { onBackPressed() }
    }

    override fun setupView(savedInstanceState: Bundle?) = setContent {
        MyApplicationTheme {
            NewArrivalComposable()
        }
    }

    override fun loadData2() {
        newArrivalViewModel = ViewModelProvider(this).get(NewArrivalViewModel::class.java)
        newArrivalViewModel.navigation.observe(this) { navigation ->
            if (navigation is NewArrivalViewModel.Navigation.NavigateToPartnerProducts) {
                // A null partnerId is sent as -1, so the extra always has an Int value.
                startActivity(Intent(this, PartnerProductsActivity::class.java).putExtra("partnerId", navigation.partnerId ?: -1))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupView, because composition reads newArrivalViewModel.
        loadData2()
        setupView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every return to the foreground, including the first resume after onCreate.
        newArrivalViewModel.onEvent(NewArrivalViewModel.Event.Resumed)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0)
    }
}
