/*
 * Shows a home-page section whose content depends on a DorviriaListState. A loaded state shows a
 * header and a horizontally scrolling row of tappable cards. A loading state shows a shimmer
 * skeleton of the same shape. An empty state shows the header over a tappable banner image.
 * ShareItSection picks among these and passes the callbacks down unchanged, so a card tap reports
 * the DorviriaDetails it was built from and every header-arrow or banner tap calls onArrowClick.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.widgets.compose.ShimmerLayout

import app.main.observers.DorviriaListState

import theme.AppColors
import theme.AppTypography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

/**
 * A card 140dp wide with a cropped thumbnail loaded through Glide, above a title limited to two
 * lines with an ellipsis; a null title shows as empty text.
 */
@Composable
fun DorviRiaItem(
    title: String?,
    thumbnailUrl: String?,
    onItemClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .width(140.dp)
            .wrapContentHeight()
            .background(Color.White)
            .border(0.dp, AppColors.itemBorder)
            .clickable { onItemClick() }
    ) {
        // Because aspectRatio(1f) follows fillMaxWidth, the image is as tall as the card is wide
        // (140dp), so the card's height is 140dp plus the padded title.
        Image(
            painter = rememberGlidePainter(
                thumbnailUrl,
                previewPlaceholder = R.drawable.img_placeholder_products,
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
        )
        Box(modifier = Modifier.padding(8.dp)) {
            Text(
                text = title ?: "",
                style = AppTypography.itemTitle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                )
        }
    }
}

@Composable
fun DorviRiaList(
    dorviriaDetails: List<DorviriaDetails>,
    onItemClick: (DorviriaDetails) -> Unit,
    onArrowClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .semantics { testTag = "shareit_component" },
    ) {
        SectionHeader(
            stringResource(R.string.dorviria_title),
            onViewMoreClick = onArrowClick
        )
        // No key is given to items, so cards are identified by their position in dorviriaDetails.
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
        ) {
            // Each card's click lambda captures its own item, so onItemClick receives the exact
            // DorviriaDetails that was tapped.
            items(
                items = dorviriaDetails,
            ) { item ->
                DorviRiaItem(
                    title = item.title,
                    thumbnailUrl = item.thumbnailUrl,
                    onItemClick = { onItemClick(item) },
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun EmptyBanner(
    onArrowClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(vertical = 8.dp),
    ) {
        // The title is resolved once and used both as the header text and as the banner's content
        // description, so screen readers announce the section name for the image.
        stringResource(R.string.dorviria_title).let { title ->
            SectionHeader(
                title = title, onViewMoreClick = onArrowClick
            )
            // Tapping the banner calls the same onArrowClick as the header arrow.
            Image(
                painter = rememberGlidePainter(
                    "https://cdn.example/assets/shareit-banner.jpg",
                    fadeIn = true,
                ),
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onArrowClick)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ShareItSection(
    state: DorviriaListState?,
    onItemClick: (DorviriaDetails) -> Unit,
    onArrowClick: () -> Unit,
) {
    // Only the three listed states draw anything; null and any other state fall into else and emit
    // no UI, so the section takes no space.
    when (state) {
        is DorviriaListState.DorviriaListLoaded -> {
            DorviRiaList(
                dorviriaDetails = state.dorviRiaList,
                onItemClick = onItemClick,
                onArrowClick = onArrowClick,
            )
        }
        DorviriaListState.DorviriaListLoading -> {
            // 196 is the same number as ShimmerItem's fixed height; the lambda's argument is the
            // Brush that paints every placeholder shape.
            ShimmerLayout(196) {
                ShareItSectionShimmer(brush = it)
            }
        }
        DorviriaListState.DorviriaListEmpty -> {
            EmptyBanner(onArrowClick = onArrowClick)
        }
        else -> {}
    }
}

/**
 * Mirrors the loaded card's layout: a 140dp-wide column with a square image block and two
 * pill-shaped text bars, all painted with one shared brush so they shimmer together.
 */
@Composable
fun ShimmerItem(
    brush: Brush,
) {
    Column(
        modifier = Modifier
            .width(140.dp)
            .height(196.dp)
            .background(Color.White)
            .border(0.dp, AppColors.shimmerItemBorder)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(brush)
        )
        // Padding is applied before height and clip, so each bar is a 14dp pill inside its insets.
        // Total height: 140 (square) + 8+14+4 (this bar) + 4+14+12 (next bar) = 196, which exactly
        // fills the 196dp column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 4.dp)
                .height(14.dp)
                .clip(CircleShape)
                .background(brush)
        )
        // A half-width bar stands in for a second, shorter line of title text.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(start = 8.dp, top = 4.dp, bottom = 12.dp)
                .height(14.dp)
                .clip(CircleShape)
                .background(brush)
        )
    }
}

@Composable
fun ShareItSectionShimmer(brush: Brush) {
    Column(
        modifier = Modifier
            .padding(vertical = 8.dp),
    ) {
        // A 48%-wide pill stands in for the section header title; its 16dp bottom padding
        // separates it from the card row.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.48f)
                .padding(start = 8.dp, bottom = 16.dp)
                .height(16.dp)
                .clip(CircleShape)
                .background(brush)
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(horizontal = 8.dp),
        ) {
            // Always three placeholder cards, whatever the size of the list that later loads.
            items(3) {
                ShimmerItem(brush)
            }
        }
    }
}
