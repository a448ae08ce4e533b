/*
 * Renders the home-screen new arrivals row of partners from a PartnersState. While loading it
 * shows a shimmer placeholder; once loaded it shows a titled header, a horizontally scrolling row
 * of partner cards and a trailing view-more tile. Taps leave through the callbacks: a card reports
 * its partner and list position, and the header and the tile both call the same view-more
 * callback. The shimmer composables reuse the card's image size, so the placeholder takes up about
 * the same space as the real row.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.Partner
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.main.observers.PartnersState
import theme.partnerNameStyle

@Composable
fun NewArrivalSection(state: PartnersState?, onPartnerClick: (Partner, Int) -> Unit, onViewMoreClick: () -> Unit) {
    // Error, null and any other state emit nothing, so the section takes no space on screen until
    // partners load.
    when (state) {
        is PartnersState.Loading -> {
            // The brush that ShimmerLayout gives its content lambda is passed on to every
            // placeholder shape, so they all share the same shimmer.
            ShimmerLayout(196, content = {
                NewArrivalComponentShimmer(brush = it)
            })
        }
        is PartnersState.Loaded -> {
            NewArrivalComponent(state.partners, onPartnerClick, onViewMoreClick)
        }
        is PartnersState.Error -> {

        }
        else -> {

        }
    }
}

@Composable
fun NewArrivalComponent(
    partnerList: List<Partner>,
    onPartnerClick: (Partner, Int) -> Unit,
    onViewMoreClick: () -> Unit
) {
    // The test tag lets UI tests find this section.
    Column(modifier = Modifier.semantics { testTag = "new_arrival" }) {
        SectionHeader(
            title = stringResource(id = R.string.home_product_new_arrivals),
            onViewMoreClick = onViewMoreClick
        )

        LazyRow(
            contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are built by index so that each card can report its position; the third
            // partner, for example, calls onPartnerClick with index 2.
            items(partnerList.size) {
                // 140f sets the square image side in dp, and 4f sets the vertical padding around
                // the name.
                NewArrivalCard(partnerList[it], onPartnerClick, it, 140f, 4f)
            }
            // The view-more tile is always appended after the last card, even when partnerList is
            // empty.
            item {
                // The tile is 140dp wide, the same width as a card's image.
                ViewMoreComponent(
                    modifier = Modifier
                        .height(168.dp)
                        .width(140.dp)
                        .clickable(onClick = onViewMoreClick),
                    iconSize = 32.dp,
                    iconPaddingTop = 8.dp,
                    spacerHeight = 10.dp

                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun NewArrivalComponentShimmer(brush: Brush) {
    // Mirrors NewArrivalComponent's layout: a header bar on top, then a row of card placeholders.
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        // The rounded bar spans 48% of the width and stands in for the section title.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.48f)
                .padding(start = 8.dp, bottom = 8.dp)
                .height(16.dp)
                .clip(CircleShape)
                .background(brush)
        )
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Exactly three placeholders are drawn, whatever number of partners later loads.
            items(3) {
                NewArrivalShimmerItem(brush = brush, imageHeight = 140f)
            }
        }
    }
}

@Composable
fun NewArrivalCard(partner: Partner, onPartnerClick: (Partner, Int) -> Unit, index: Int, imageHeight: Float, topPadding: Float) {
    // The click modifier sits on the whole column, so a tap on either the image or the name
    // reports the same partner and index.
    Column(modifier = Modifier
        .wrapContentWidth()
        .wrapContentHeight()
        .background(Color.White)
        .clickable { onPartnerClick(partner, index) }
        .semantics { testTag = "product" }
    ) {
        // imageHeight is used as the width, and aspectRatio(1f) then makes the height match; with
        // 140f the image is 140 by 140 dp, cropped to fill.
        Image(
            painter = rememberGlidePainter(request = partner.image,
                fadeIn = false, previewPlaceholder = R.drawable.img_placeholder_products),
            contentDescription = null,
            modifier = Modifier
                .width(imageHeight.dp)
                .aspectRatio(1f),
            contentScale = ContentScale.Crop)
        Box(modifier = Modifier
            .padding(vertical = topPadding.dp)) {
            // A null displayName shows as empty text; long names are cut to one line with an
            // ellipsis.
            Text(
                text = partner.displayName ?: "",
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = partnerNameStyle
            )
        }
    }
}

@Composable
fun NewArrivalShimmerItem(brush: Brush, imageHeight:Float) {
    Column(modifier = Modifier
        .width(imageHeight.dp)
        .wrapContentHeight()
        .background(Color.White)) {
        // The placeholder image is a square with side imageHeight, matching the card image.
        Box(modifier = Modifier
            .height(imageHeight.dp)
            .width(imageHeight.dp)
            .aspectRatio(1f)
            .background(brush))
        // A 14dp rounded bar, set 9dp below the image, stands in for the partner name.
        Box(modifier = Modifier
            .width(imageHeight.dp)
            .padding(top = 9.dp)
            .height(14.dp)
            .clip(CircleShape)
            .background(brush))
    }
}
