/*
 * Draws a partner's product-size picker in Compose: a swipeable image banner above a list of
 * selectable size rows, with shimmer placeholders shown while the data loads. PartnerProductSizes
 * switches on the view model's UiState. Loaded goes to PartnerProductSizesPage, Loading goes to
 * PartnerProductSizesShimmer, and any other state draws nothing. The page builds one
 * PartnerProductSizeItem per entry and hands every row the same selectedId and amount, so each row
 * works out its own highlight and price text. Taps and end-of-list scrolling go back out through
 * the onProductSizeSelected and onLoadMore callbacks, and no selection or paging state is kept
 * here.
 */
package com.ixritra.android.page.partner.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import androidx.compose.foundation.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import androidx.compose.foundation.pager.rememberPagerState
import com.ixritra.android.R
import com.ixritra.android.data.model.PartnerProductSize
import com.ixritra.android.page.partner.PartnerProductSizeViewModel
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.support.isLastItemVisible
import app.rpc.ArrayUtils
import theme.DividerColor
import theme.SelectedBackground
import theme.TextPrimary
import theme.TextSecondary

/**
 * Shows each banner URL as a full-width page, cropped to fill a box whose height follows the
 * 1.85:1 aspect ratio.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun Banner(bannerUrls: List<String>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.85f)
    ) {
        // The page count is a lambda, so the pager reads bannerUrls.size whenever it needs it.
        // With an empty list there are no pages, but the Box still takes its 1.85:1 space.
        val pageState = rememberPagerState(pageCount = { bannerUrls.size })
        HorizontalPager(
            state = pageState,
            modifier = Modifier
                .fillMaxSize()
        ) { page ->
            val painter = rememberGlidePainter(bannerUrls[page])
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // The dots are shown only for two or more images, so a single banner has no indicator. Box
        // stacks its children, which lets the dots sit over the bottom centre of the pager.
        if (bannerUrls.size > 1) {
            HorizontalPagerIndicator(
                pageState,
                pageCount = pageState.pageCount,
                modifier = Modifier
                    .padding(8.dp)
                    .height(8.dp)
                    .align(Alignment.BottomCenter),
                activeColor = MaterialTheme.colors.primary
            )
        }
    }
}

@Composable
fun PartnerProductSizeItem(
    productSize: PartnerProductSize,
    selectedId: Int,
    amount: Long,
    onProductSizeSelected: () -> Unit
) {
    // Selection is matched by id, and each row checks it on its own. If no id matches selectedId,
    // no row is highlighted.
    val currentSelected = productSize.id == selectedId

    // clickable and background come before padding, so the whole padded area responds to taps and
    // takes the selected tint.
    val modifier = Modifier
        .clickable { onProductSizeSelected() }
        .background(if (currentSelected) SelectedBackground else Color.White)
        .padding(horizontal = 16.dp, vertical = 14.dp)
        .fillMaxWidth()

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The price is remembered keyed on productSize and amount, so it is rebuilt when either
        // changes. It is empty when unitPrice is null.
        val priceText by remember(productSize, amount) {
            mutableStateOf(
                productSize.unitPrice?.let {
                    // A null currency becomes an empty string. The price, the currency and amount
                    // are passed to ArrayUtils.formatPrice.
                    ArrayUtils.formatPrice(it.toBigDecimal(), "", productSize.currency ?: "", amount)
                } ?: ""
            )
        }
        // priceText is placed into the product_detail_size_price resource, so an empty price still
        // shows that resource's surrounding text.
        val subText = stringResource(R.string.product_detail_size_price, priceText)

        // weight(1f) gives the text column all the width that is left, which keeps the check icon
        // at the row's end.
        Column(Modifier.weight(1f)) {
            Text(
                text = productSize.displayName ?: "",
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body2
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = subText,
                color = TextSecondary,
                style = MaterialTheme.typography.body2
            )
        }
        // Only the selected row shows the check icon and the gap before it.
        if (currentSelected) {
            Spacer(Modifier.width(16.dp))
            Image(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = "",
                modifier = Modifier.size(20.dp)
            )
        }
    }

}

/**
 * Uses the same white background and padding as a real row, with two pill bars, 200 dp and 150 dp
 * wide, in place of the name and price lines.
 */
@Composable
fun PartnerProductSizeItemShimmer(brush: Brush) {
    Column(
        Modifier
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .fillMaxWidth()
    ) {
        // clip comes before background, so the brush paints only inside the circle shape and the
        // bars get round ends. Each bar adds its own width to this shared modifier.
        val lineModifier = Modifier
            .height(16.dp)
            .clip(CircleShape)
            .background(brush)
        Box(lineModifier.width(200.dp))
        Spacer(Modifier.height(4.dp))
        Box(lineModifier.width(150.dp))
    }
}

@Composable
fun PartnerProductSizes(
    partnerProductSizeState: PartnerProductSizeViewModel.UiState,
    isLoading: Boolean,
    onLoadMore: () -> Unit,
    onProductSizeSelected: (PartnerProductSize) -> Unit
) {
    when (partnerProductSizeState) {
        is PartnerProductSizeViewModel.UiState.Loaded -> {
            // A Loaded state must carry a non-null selectedProductSizeId, because the !! throws
            // otherwise.
            PartnerProductSizesPage(
                bannerUrls = partnerProductSizeState.bannerUrls,
                productSizes = partnerProductSizeState.productSizes,
                selectedId = partnerProductSizeState.selectedProductSizeId!!,
                amount = partnerProductSizeState.currencyDecimalPlaces,
                isLoading = isLoading,
                onLoadMore = onLoadMore,
                onProductSizeSelected = onProductSizeSelected
            )
        }
        // The Loading state shows only placeholders, and states not handled here leave the area
        // empty.
        PartnerProductSizeViewModel.UiState.Loading -> {
            PartnerProductSizesShimmer()
        }
        else -> {
        }
    }

}

@Composable
fun PartnerProductSizesPage(
    bannerUrls: List<String>,
    productSizes: List<PartnerProductSize>,
    selectedId: Int,
    amount: Long,
    isLoading: Boolean,
    onLoadMore: () -> Unit,
    onProductSizeSelected: (PartnerProductSize) -> Unit
) {
    val listState = rememberLazyListState()
    // derivedStateOf tells recomposition only when the at-end result flips, not on every change in
    // scroll offset.
    val isScrollToEnd by remember { derivedStateOf { listState.isLastItemVisible() } }

    // Request the next page once the list is scrolled to its end
    if (isScrollToEnd && !isLoading) {
        // This call runs during composition, so it happens again on any recomposition while the
        // list is at its end and isLoading is false. The caller has to set isLoading, or stop
        // paging, to keep requests from repeating.
        onLoadMore()
    }

    Column() {

        Banner(bannerUrls)

        Divider(color = DividerColor, thickness = 1.dp)

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            // Each row's click lambda captures its own productSize, so a tap reports that entry
            // and not the current selection.
            itemsIndexed(productSizes) { index, productSize ->
                PartnerProductSizeItem(
                    productSize = productSize,
                    selectedId = selectedId,
                    amount = amount,
                    onProductSizeSelected = { onProductSizeSelected(productSize) }
                )
                // Dividers go only between rows. With 3 sizes, dividers follow indexes 0 and 1 but
                // not 2.
                if (index < productSizes.size - 1) {
                    Divider(color = DividerColor, thickness = 1.dp)
                }
            }
        }
    }
}

@Composable
fun PartnerProductSizesShimmer() {

    Column(Modifier.fillMaxSize()) {
        // The placeholder uses Banner's 1.85 aspect ratio, so the content below stays in place
        // when the real banner replaces it.
        ShimmerLayout(200) { brush ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.85f)
                    .background(brush)
            )
        }

        Divider(color = DividerColor, thickness = 1.dp)

        // Four placeholder rows are drawn, each followed by a divider, including the last one,
        // unlike the loaded list.
        repeat(4) {
            ShimmerLayout(100) { brush ->
                PartnerProductSizeItemShimmer(brush)
            }

            Divider(color = DividerColor, thickness = 1.dp)
        }
    }

}
