/*
 * Renders the home screen's product menu area: a header row, then a body chosen by the menu state.
 * The error state shows nothing, loading shows a placeholder grid, and the loaded state shows a
 * paged grid of menu cards. Loaded items are split into pages of six in a three-column grid,
 * followed by one view-more card and a dot indicator. Card taps report the item and its index in
 * the full list. The header link and the view-more card both call the same callback, but only the
 * header is gated on the session being ready.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.google.accompanist.glide.rememberGlidePainter
import androidx.compose.foundation.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import androidx.compose.foundation.pager.rememberPagerState
import com.ixritra.android.R
import com.ixritra.android.data.room.model.ProductMenuEntity
import com.ixritra.android.widgets.compose.GridLayout
import com.ixritra.android.widgets.compose.ShimmerLayout

import app.main.observers.ProductMenusState
import session.SessionState
import theme.CardLabelStyle
import theme.LinkColor
import theme.SectionTitleStyle

@Composable
fun ProductMenuSection(
    state: ProductMenusState,
    sessionState: SessionState,
    welcomeText: String,
    onProductMenuClick: (item: ProductMenuEntity, position: Int) -> Unit,
    onViewMoreClick: () -> Unit
) {
    // Only a Ready session shows the header link; in any other state the row tap does nothing. The
    // view-more card inside the pager does not depend on this flag.
    val showViewMore = sessionState is SessionState.Ready

    GreetingComponent(
        name = welcomeText,
        onViewMoreClick = onViewMoreClick,
        showViewMore = showViewMore
    )

    when (state) {
        ProductMenusState.Error -> {
            // Nothing is shown for this state.
        }
        ProductMenusState.Loading -> {
            // Each placeholder cell gets its background from the value the shimmer layout passes
            // into the lambda.
            ShimmerLayout(100) {
                ProductMenuComponentShimmer(Modifier.background(it))
            }
        }
        is ProductMenusState.Loaded -> {
            ProductMenuComponent(
                productMenuList = state.productMenus,
                onProductMenuClick = onProductMenuClick,
                onViewMoreClick = onViewMoreClick
            )
        }
    }
}

@Composable
fun GreetingComponent(
    name: String,
    showViewMore: Boolean,
    onViewMoreClick: () -> Unit
) {
    // The whole header row is tappable with no ripple, so a tap anywhere on it acts like the link.
    Row(
        modifier = Modifier
            .padding(5.dp)
            .fillMaxWidth()
            .height(26.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // The row stays clickable even when the link is hidden, so the callback must be
                // guarded here as well.
                if (showViewMore) {
                    onViewMoreClick.invoke()
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title and the spacer both have weight 1f, so they split the width left after the
        // link. A longer title is cut to one ellipsized line.
        Text(
            text = stringResource(id = R.string.home_top_products),
            modifier = Modifier
                .padding(top = 10.dp)
                .weight(1f),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = SectionTitleStyle
        )
        Spacer(modifier = Modifier.weight(1f))
        if (showViewMore) {
            ClickableText(
                text = buildAnnotatedString {
                    append(stringResource(id = R.string.home_discover_view_more))
                },
                modifier = Modifier
                    .padding(top = 10.dp, end = 5.dp),
                style = MaterialTheme.typography.body2.copy(color = LinkColor),
                overflow = TextOverflow.Ellipsis,
                onClick = {
                    onViewMoreClick.invoke()
                }
            )
        }
    }
}

@Composable
fun ProductMenuComponent(
    productMenuList: List<ProductMenuEntity>,
    onProductMenuClick: (item: ProductMenuEntity, position: Int) -> Unit,
    onViewMoreClick: () -> Unit
) {
    // chunked fills every page with six items except possibly the last. For example, 8 items give
    // pages of 6 and 2.
    val itemsPerPage = 6
    val pages = productMenuList.chunked(itemsPerPage).toMutableList()
    // An empty list renders nothing here: no pager, no indicator and no spacer.
    if( pages.isNotEmpty()) {
        // A full last page has no free cell for the view-more card, so an empty page is appended.
        // For example, 12 items give pages of 6, 6 and 0.
        if (pages.last().size == itemsPerPage) {
            pages.add(emptyList())
        }
        // add empty list for view more card
        val state = rememberPagerState(pageCount = { pages.size })
        HorizontalPager(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { testTag = "product_menu" }
        ) { page ->
            GridLayout(
                modifier = Modifier.padding(4.dp),
                columns = 3,
                rows = 6
            ) { position ->
                val peekSize = pages[page].size
                if (position < pages[page].size) {
                    // This works because every page before the current one holds exactly
                    // itemsPerPage items. For example, page 1, position 2 gives 6*1+2 = 8.
                    val tappedPos = itemsPerPage * page + position
                    ProductMenuCard(
                        item = pages[page][position],
                        onProductMenuClick = onProductMenuClick,
                        index = tappedPos
                    )
                } else {
                    // The first cell after a page's cards holds the view-more card; on the
                    // appended empty page that is position 0. Only the last page has free cells.
                    if (position == peekSize || (pages[page].isEmpty() && position == 0)) {
                        ViewMoreComponent(
                            modifier = Modifier
                                .height(114.dp)
                                .width(114.dp)
                                .clickable(onClick = onViewMoreClick)
                        )
                    } else {
                        // Any remaining cells get a blank fixed-size box, so the grid keeps its
                        // shape.
                        Box(modifier = Modifier.height(108.dp).width(108.dp)) {}
                    }
                }
            }
        }

        // The indicator shares the pager state, so the active dot follows swipes, and its count
        // matches the pages list.
        HorizontalPagerIndicator(
            pagerState = state,
            pageCount = pages.size,
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, end = 8.dp)
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .height(8.dp)
                .wrapContentHeight(Alignment.Bottom),
            activeColor = MaterialTheme.colors.primary.copy(alpha = LocalContentAlpha.current),
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ProductMenuCard(
    item: ProductMenuEntity,
    onProductMenuClick: (item: ProductMenuEntity, position: Int) -> Unit,
    index: Int
) {
    // aspectRatio(1f) makes each card square at the grid cell's width. A tap anywhere reports the
    // item with its index in the full list.
    Box(modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(1f)
        .clickable {
            onProductMenuClick.invoke(item, index)
        }
        .semantics { testTag = "product" }) {

        // Crop fills the square card and trims whatever overflows.
        Image(
            painter = rememberGlidePainter(request = item.defaultImage?.url),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // A null display name shows as empty text rather than hiding the label.
        Text(
            text = item.displayName ?: "",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(bottom = 7.dp),
            textAlign = TextAlign.Center,
            style = CardLabelStyle.copy(fontWeight = FontWeight.Bold)
        )
        // The ribbon appears only when isNew equals exactly 1. Because it is drawn after the image
        // and label, it sits on top of them.
        if (item.isNew == 1) {
            Image(
                painter = painterResource(id = R.drawable.img_ribbon_new),
                contentDescription = ""
            )
        }
    }
}

@Composable
fun ProductMenuCardShimmer(modifier: Modifier) {
    // The placeholder is a square whose look comes entirely from the modifier passed in.
    Box(
        modifier = modifier.fillMaxWidth().aspectRatio(1f),
    )
}

@Composable
fun ProductMenuComponentShimmer(modifier: Modifier) {
    // The placeholder grid uses the same three columns and six rows as the real grid, with extra
    // bottom padding.
    GridLayout(
        modifier = Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 32.dp),
        columns = 3,
        rows = 6
    ) {
        // Every cell gets the same modifier, whatever its position.
        ProductMenuCardShimmer(modifier = modifier)
    }
}
