/*
 * Renders a home-page product carousel section from a HomeComponentState. While loading it shows a
 * shimmer skeleton; once loaded it shows a header plus a horizontal row of product cards and a
 * trailing view-more tile; in every other case it shows nothing. ProductCarouselSection picks the
 * branch, and ProductCarouselList lays out the data and forwards item clicks, view-more clicks and
 * countdown end to the caller's callbacks.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.main.observers.HomeComponentState
import com.ixritra.android.data.model.ProductCarousel
import com.ixritra.android.data.model.ProductCarouselComponentData
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.widgets.compose.ShimmerLayout

/**
 * Expects content to be non-null, because the row reads it with a non-null assertion;
 * ProductCarouselSection checks this before calling.
 */
@Composable
fun ProductCarouselList(
    productCarouselComponentData: ProductCarouselComponentData,
    onItemClick: (String, String, Int, PromotionVoucher?) -> Unit,
    onViewMoreClick: (String) -> Unit,
    onTimerEnd: () -> Unit
) {
    Column(modifier = Modifier
        .semantics { contentDescription = "product_carousel" }) {
        // A missing title becomes an empty string, both in the header and in the view-more
        // callback, and the countdown stays hidden when content is absent.
        SectionHeader(
            title = productCarouselComponentData.title ?: "",
            showCountdown = productCarouselComponentData.content?.showCountdown ?: false,
            timeToEnd = productCarouselComponentData.timeToEnd,
            onViewMoreClick = { onViewMoreClick(productCarouselComponentData.title ?: "") },
            onTimerEnd = onTimerEnd
        )
        // Product cards take only this width, while the view-more tile uses it for both sides,
        // giving a 140 by 140 dp square.
        val itemWidth = 140.dp
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The index passed to onItemClick is the 0-based position in productCarousels, so the
            // first card reports 0; the view-more tile is a separate item and is never counted.
            itemsIndexed(
                productCarouselComponentData.content!!.productCarousels,
            ) { index: Int, item: ProductCarousel ->
                ProductCarouselItem(
                    productCarousel = item,
                    priceData = productCarouselComponentData.content?.priceData,
                    modifier = Modifier
                        .width(itemWidth)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false, radius = 80.dp)
                        ) {
                            // Null actionUrl or displayName are sent as empty strings. The voucher
                            // comes from the section's priceData, so every card reports the same
                            // one.
                            onItemClick(
                                item.actionUrl.orEmpty(), item.displayName.orEmpty(), index,
                                productCarouselComponentData.content?.priceData?.voucher
                            )
                        }
                )
            }
            // The view-more tile is appended after all products, so it still shows when
            // productCarousels is empty.
            item {
                ViewMoreComponent(
                    modifier = Modifier
                        .size(itemWidth)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false, radius = 80.dp)
                        ) { onViewMoreClick(productCarouselComponentData.title ?: "") },
                    32.dp,
                    8.dp,
                    10.dp,
                    Arrangement.Bottom
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ProductCarouselSection(
    state: HomeComponentState?,
    onItemClick: (String, String, Int, PromotionVoucher?) -> Unit,
    onViewMoreClick: (String) -> Unit,
    onTimerEnd: () -> Unit
) {
    // A null state, or any state other than loading or loaded, draws nothing.
    when (state) {
        HomeComponentState.HomeComponentLoading -> {
            ShimmerLayout(222, content = { brush -> ProductCarouselShimmer(brush) })
        }

        is HomeComponentState.HomeComponentLoaded<*> -> {
            // The safe cast means a loaded state carrying some other data type is treated like
            // missing content, so nothing is drawn.
            val productCarouselComponentData = state.data as? ProductCarouselComponentData
            if (productCarouselComponentData?.content != null) {
                ProductCarouselList(
                    productCarouselComponentData,
                    onItemClick = onItemClick,
                    onViewMoreClick = onViewMoreClick,
                    onTimerEnd = onTimerEnd
                )
            }
        }

        else -> Unit
    }
}

@Composable
fun ProductCarouselShimmer(brush: Brush) {
    // Mirrors the loaded layout with a half-width title bar and three 140 dp placeholder cards,
    // using the same 8 dp padding and spacing as the real row.
    Column(modifier = Modifier) {
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(start = 8.dp, bottom = 8.dp)
                .height(16.dp)
                .clip(CircleShape)
                .background(brush))
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(3) {
                ProductCarouselShimmerItem(
                    brush = brush,
                    modifier = Modifier
                        .width(140.dp)
                )
            }
        }
    }
}
