/*
 * Renders a "view all" screen for a product carousel: a scaffold with a top bar whose body
 * switches on the view model's state. One state shows the full product grid and another shows a
 * shimmer placeholder. ProductCarouselAllList stacks an optional countdown banner above a
 * four-column grid, and each item click reports that item's action URL plus a voucher.
 * ProductCarouselViewAllShimmer mirrors that layout with a 40dp bar and five placeholder cells
 * drawn with the supplied brush, and TopLayoutCountDownTimer centres CountDownTimer in a 40dp
 * band.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.ixritra.android.data.model.ProductCarouselComponentData
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.page.productcarousel.ProductCarouselViewModel
import com.ixritra.android.widgets.compose.PBTopAppBar
import com.ixritra.android.widgets.compose.ShimmerLayout
import theme.TimerBackground

/**
 * The countdown banner appears only when content exists, showCountdown is true and timeToEnd is
 * non-null; the grid is laid out below it either way.
 */
@Composable
fun ProductCarouselAllList(
    componentData: ProductCarouselComponentData,
    onItemClick: (String, PromotionVoucher?) -> Unit,
    onTimerEnd: () -> Unit
) {
    Column {
        componentData.content?.let {
            if(it.showCountdown && componentData.timeToEnd != null) {
                componentData.timeToEnd?.let {
                    TopLayoutCountDownTimer(it, onTimerEnd)
                }
            }
        }
        // Four fixed columns, so six products fill one row of four and a second row of two.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 4.dp)
        ) {
            items(componentData.content!!.productCarousels.size) { index ->
                componentData.content!!.productCarousels[index].let {
                    // Every cell gets the same priceData from the shared content, not per-item
                    // pricing.
                    ProductCarouselItem(productCarousel = it, priceData = componentData.content?.priceData, modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp)
                        .clickable(
                            onClick = { onItemClick(it.actionUrl.orEmpty(),componentData.content?.priceData?.voucher) }
                        ))
                }
            }
        }
    }
}

@Composable
fun ProductCarouselViewAll(
    state: ProductCarouselViewModel.ProductCarouselState,
    title: String,
    onItemClick: (actionUrl:String, promotionVoucher: PromotionVoucher?) -> Unit,
    navigationAction: () -> Unit,

    ) {
    // The top bar's back action is the same navigationAction that the body may receive.
    Scaffold(
        topBar = {
            PBTopAppBar(
                title,
                navigationAction
            )
        },
        content = {
            when (state) {
                ProductCarouselViewModel.ProductCarouselState.LoadingState -> {
                    navigationAction()
                }

                is ProductCarouselViewModel.ProductCarouselState.LoadedState -> {
                    // navigationAction is also handed over as onTimerEnd, so it is what the
                    // countdown's end callback invokes.
                    ProductCarouselAllList(state.componentData, onItemClick, navigationAction)
                }
                ProductCarouselViewModel.ProductCarouselState.EmptyState -> {
                ShimmerLayout(1080, content = { brush -> ProductCarouselViewAllShimmer(brush) })}
            }
        })
}
@Composable
fun ProductCarouselViewAllShimmer(brush: Brush) {
    Column {
        // This 40dp bar matches the countdown banner's height.
        Box(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(brush))
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(4.dp)
        ) {
            // Five cells in four columns give a full first row and a single cell in the second.
            items(5) {
                ProductCarouselShimmerItem(brush,Modifier.fillMaxWidth().padding(4.dp))
            }
        }
    }
}

@Composable
fun TopLayoutCountDownTimer(dateInString: String,onTimerEnd: () -> Unit) {
    Box(
        modifier = Modifier
            .background(TimerBackground)
            .fillMaxWidth()
            .height(40.dp),
        contentAlignment = Alignment.Center) {
        // The date string goes to CountDownTimer unparsed, together with the end callback.
        CountDownTimer(dateInString,onTimerEnd)
    }
}
