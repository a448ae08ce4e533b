/*
 * Draws the home page's banner area with Jetpack Compose. BannerSection switches on a
 * HomeComponentState: it shows a shimmer placeholder while loading, and a swipeable image pager
 * once the loaded data casts to BannerComponentData with non-null content. BannerFullWidth loads
 * each page's image with Glide and passes the tapped item and its page index to the caller's
 * callback. It shows dot indicators only when there is more than one banner. The error and other
 * states draw nothing.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import androidx.compose.foundation.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import androidx.compose.foundation.pager.rememberPagerState
import com.ixritra.android.data.model.BannerComponentData
import com.ixritra.android.data.model.BannerItem
import com.ixritra.android.widgets.compose.ShimmerLayout

import java.util.ArrayList

import app.main.observers.HomeComponentState

@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannerFullWidth(
    bannerItems: ArrayList<BannerItem>,
    onBannerClick: (BannerItem, Int) -> Unit
) {
    // The page count is given as a lambda, so the pager reads bannerItems.size when it needs it;
    // an empty list yields zero pages and no Image calls.
    val pagerState =
        rememberPagerState(pageCount = { bannerItems.size })

    // The 2.6 aspect ratio fixes the height from the width, so a 390dp-wide screen gives a
    // 150dp-tall banner.
    HorizontalPager(state = pagerState, modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(2.6f)
        .semantics { contentDescription = "homepage_banner" }) { pos ->
        Column(modifier = Modifier) {
            Image(
                painter = rememberGlidePainter(bannerItems[pos].imageUrl),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .fillMaxWidth()
                    .clickable {
                        // pos is the same page index used to look up the item, so the callback
                        // always gets a matching item and index pair.
                        onBannerClick(bannerItems[pos], pos)
                    },
                contentScale = ContentScale.Crop
            )
        }
    }
    // With a single banner there is nothing to swipe, so the indicator is replaced by a fixed 16dp
    // gap below the pager.
    if(bannerItems.size > 1) {
        HorizontalPagerIndicator(
            pagerState = pagerState,
            pageCount = pagerState.pageCount,
            modifier = Modifier
                .padding(9.dp)
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .height(8.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            activeColor = MaterialTheme.colors.primary
        )
    }else{
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun BannerFullWidthShimmer(modifier: Modifier) {
    // The caller's modifier, which carries the shimmer background, goes only on the Box, so the
    // top spacer stays uncoloured.
    Column(modifier = Modifier) {
        Spacer(modifier = Modifier.padding(top = 4.dp))
        // This uses the same 2.6 ratio as the real pager, so the placeholder takes up the same
        // space as the loaded banner.
        Box(modifier = modifier
            .fillMaxWidth()
            .aspectRatio(2.6f))
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannerSection(
    section: HomeComponentState,
    onBannerClick: (BannerItem, Int) -> Unit
) {
    when (section) {
        is HomeComponentState.HomeComponentLoading -> {
            // The shimmer supplies a value through it that becomes the placeholder's background.
            ShimmerLayout(
                100,
                content = { BannerFullWidthShimmer(Modifier.background(it)) }
            )
        }

        is HomeComponentState.HomeComponentLoaded<*> -> {
            // The safe cast gives null for any other data type, and null content also skips
            // drawing, so a mismatched payload leaves the section empty.
            val bannerComponentData = section.data as? BannerComponentData
            bannerComponentData?.content?.let {
                BannerFullWidth(it, onBannerClick)
            }
        }

        is HomeComponentState.HomeComponentError -> {
        }

        else -> {
        }
    }
}
