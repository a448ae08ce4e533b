/*
 * Shows a Compose list of one carousel component's items under a title. onCreate runs loadData
 * before initContent because the composition reads the view model and the title that loadData
 * sets. loadData resets the state to EmptyState, loads the component on the IO dispatcher, and
 * turns navigation events into partner-products or product-detail screens. Item taps go back to
 * the view model as deeplink actions.
 */
package com.ixritra.android.page.productcarousel

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme
import android.content.Intent
import com.ixritra.android.page.home.ui.ProductCarouselViewAll
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.products.ProductsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductCarouselActivity : BaseActivity() {

    lateinit var productCarouselViewModel: ProductCarouselViewModel
    /**
     * This is a plain field, not Compose state, so it has to be set before setContent; later
     * writes do not recompose.
     */
    private var topAppBarTitle: String = "Title"

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            val state = productCarouselViewModel.state.collectAsState()
            MyApplicationTheme {
                ProductCarouselViewAll(
                    state = state.value,
                    title = topAppBarTitle,
                    onItemClick = { actionUrl, promotionVoucher ->
                        productCarouselViewModel.onAction(
                            ProductCarouselViewModel.ViewAction.NavigateToDeeplink(actionUrl, promotionVoucher)
                        )
                    },
                    navigationAction = { onBackPressed() }
                )
            }
        }
    }

    override fun loadData() {
        productCarouselViewModel = ViewModelProvider(this).get(ProductCarouselViewModel::class.java)

        // Falls back to -1 when the extra is missing, and that value is passed on unchanged.
        val componentDataId = intent.getIntExtra("extra_component_data_id", -1)
        topAppBarTitle = intent.getStringExtra("extra_top_app_bar_title") ?: StringBuilder().toString()

        productCarouselViewModel.state.value = ProductCarouselViewModel.ProductCarouselState.EmptyState

        // The load runs in viewModelScope, so it outlives a recreated activity, and each onCreate
        // starts another one.
        productCarouselViewModel.viewModelScope.launch(Dispatchers.IO) {
            productCarouselViewModel.loadComponentData(componentDataId)
        }
        // events replays its last value to a new observer; skipping that same instance keeps a
        // recreated activity from reopening a page that was already opened.
        val staleEvent = productCarouselViewModel.events.value
        productCarouselViewModel.events.observe(this) { event ->
            if (event != null && event === staleEvent) return@observe
            when (event) {
                is ProductCarouselViewModel.NavigationEvent.NavigateToPartnerProductsPage -> startActivity(
                    Intent(this, PartnerProductsActivity::class.java)
                        .putExtra("partnerId", event.partnerId ?: -1)
                        .putExtra("deeplink_uri", event.deepLinkUri)
                )
                is ProductCarouselViewModel.NavigationEvent.NavigateToProductDetailPage -> startActivity(
                    ProductsDetailActivity.IntentBuilder.createIntent(
                        this, event.productMenuId, event.deepLinkProductId, null, event.deepLinkCode, event.promotionVoucher
                    )
                )
                null -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This is sent on every resume, including the return from a page opened here.
        productCarouselViewModel.onAction(ProductCarouselViewModel.ViewAction.TrackAnalyticsAction)

    }
}
