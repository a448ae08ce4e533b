/*
 * Renders a swipe-to-refresh list of project cards from a ListState and turns user gestures into
 * callbacks. DorviriaList wraps DorviriaListContent in SwipeRefresh, and DorviriaListContent picks
 * an empty screen, a shimmer placeholder or the loaded list according to the state's variant. The
 * loaded list asks for more data while its last item is visible. Each row maps a DorviriaDetails
 * into the plain strings DorviriaCard shows. Beyond remembered scroll and swipe state, nothing is
 * kept here: loading, refreshing and paging are driven by the caller through ListState and the
 * callbacks.
 */
package com.ixritra.android.page.dorviria.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.isGenerating
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.support.isLastItemVisible
import app.dorviria.ListState
import theme.AppColors
import theme.AppTextStyles

/**
 * Shows an illustration, a title, a description and a button that calls onStartProject; only the
 * two texts depend on listType.
 */
@Composable
fun EmptyScreen(listType: String, onStartProject: () -> Unit) {
    // Both vals are assigned exactly once in the branches below, so they need no initializers.
    // Only the exact string "owner" selects the owner texts; any other value, such as a
    // differently cased one, gets the shared-list texts.
    val titleRes: Int
    val descriptionRes: Int
    if (listType == "owner") {
        titleRes = R.string.dorviria_list_empty_title
        descriptionRes = R.string.dorviria_list_empty_subtitle
    } else {
        titleRes = R.string.dorviria_shared_list_empty_title
        descriptionRes = R.string.dorviria_shared_list_empty_subtitle
    }

    Column(
        modifier = Modifier
            .padding(32.dp)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_empty_state_book),
            modifier = Modifier.size(128.dp),
            contentDescription = ""
        )

        Text(
            text = stringResource(id = titleRes),
            style = MaterialTheme.typography.body1,
            color = AppColors.primary,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(id = descriptionRes),
            style = MaterialTheme.typography.body1,
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(16.dp))

        Button(
            onClick = { onStartProject() },
            colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.primary),
            content = {
                Text(text = stringResource(id = R.string.dorviria_list_empty_faq_button))
            }
        )
    }
}

/**
 * Lays out a 112dp square image area beside three text lines; the caller's modifier sizes and pads
 * the whole row.
 */
@Composable
fun DorviriaCard(
    title: String,
    description: String,
    thumbnailUrl: String?,
    projectPageCount: String,
    isGenerating: Boolean,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While generating, a bordered 112dp box with a print icon and label takes the thumbnail's
        // place, so no image is requested; otherwise Glide loads thumbnailUrl into the same 112dp
        // square, cropped to fill it.
        if (isGenerating) {
            Column(
                modifier = Modifier
                    .height(112.dp)
                    .width(112.dp)
                    .border(1.dp, AppColors.border),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.height(4.dp))

                Image(
                    painter = painterResource(id = R.drawable.ic_print),
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp),
                    contentDescription = "",
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = stringResource(id = R.string.dorviria_printing),
                    style = MaterialTheme.typography.body2,
                    color = AppColors.primary,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            Image(
                painter = rememberGlidePainter(request = thumbnailUrl),
                modifier = Modifier
                    .height(112.dp)
                    .width(112.dp),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )
        }

        // Title and description are capped at two lines and the page count at one, each ending in
        // an ellipsis, so long text is cut instead of wrapping further inside the fixed-height
        // card.
        Column(modifier = Modifier.padding(start = 16.dp)) {
            Text(
                text = title,
                style = AppTextStyles.title,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            Text(
                text = description,
                style = AppTextStyles.body,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            Text(
                text = projectPageCount,
                style = AppTextStyles.body,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun DorviriaList(
    listType: String,
    stateList: ListState,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onItemClicked: (DorviriaDetails) -> Unit,
    onStartProject: () -> Unit
) {
    // The same Loading state drives both the refresh spinner and, through DorviriaListContent, the
    // shimmer placeholder, so a refresh replaces the visible list until the caller moves to
    // another state.
    val isRefreshing = stateList is ListState.Loading
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing),
        onRefresh = { onRefresh() },
        indicator = { state, trigger ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {

                // The text shows only while a finger is dragging. The spinner shows only while a
                // refresh is in progress and no finger is dragging.
                if (state.isSwipeInProgress) {
                    Text(
                        text = "Swiping...",
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                    )
                } else if (state.isRefreshing) {
                    CircularProgressIndicator()
                }
            }
        }
    ) {
        // Each callback is wrapped in a new lambda that forwards to the caller's one unchanged.
        DorviriaListContent(
            listType,
            stateList,
            { onLoadMore() },
            { onStartProject() },
            { onItemClicked(it) }
        )
    }
}

@Composable
fun DorviriaListContent(
    listType: String,
    state: ListState,
    onLoadMore: () -> Unit,
    onStartProjectClicked: () -> Unit,
    onItemClicked: (DorviriaDetails) -> Unit
) {
    // Any ListState variant other than Empty, Loading and Loaded renders nothing.
    when (state) {
        is ListState.Empty -> EmptyScreen(listType) { onStartProjectClicked() }
        is ListState.Loading -> LoadingComposable()
        is ListState.Loaded -> LoadedComposable(
            items = state.dorviRiaItems,
            loadingMore = state.loadingMore,
            onLoadMore = onLoadMore,
            onItemClicked = onItemClicked
        )
        else -> {
        }
    }
}

@Composable
fun LoadedComposable(
    items: List<DorviriaDetails>,
    loadingMore: Boolean,
    onLoadMore: () -> Unit,
    onItemClicked: (DorviriaDetails) -> Unit
) {
    val listState = rememberLazyListState()
    // derivedStateOf makes readers of isScrollToEnd recompose only when the visibility result
    // flips, not on every scroll offset change; remember has no keys, so it is built once for this
    // listState.
    val isScrollToEnd by remember {
        derivedStateOf {
            listState.isLastItemVisible()
        }
    }

    // This runs during composition, so onLoadMore fires on every recomposition in which the end is
    // visible and loadingMore is false; the caller must switch loadingMore to true to keep the
    // call from repeating. Example: reaching the end with loadingMore false calls onLoadMore; once
    // the state comes back with loadingMore true, further recompositions skip it.
    if (isScrollToEnd) {
        if (!loadingMore) {
            onLoadMore()
        }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState
    ) {
        // The index is ignored; each item becomes one clickable card.
        itemsIndexed(items) { _, item ->
            ItemComposable(item, onItemClicked)
        }

        if (loadingMore) {
            item {
            }
        }
    }
}

/**
 * Placeholder while loading: a light gray 150dp square inside a shimmer of height 144dp, the same
 * height as each list item's box.
 */
@Composable
fun LoadingComposable() {
    ShimmerLayout(height = 144.dp) {
        Spacer(
            modifier = Modifier
                .width(150.dp)
                .height(150.dp)
                .background(Color.LightGray)
        )
    }
}

@Composable
fun ItemComposable(dorviria: DorviriaDetails, onItemClicked: (DorviriaDetails) -> Unit) {
    val thumbnailUrl = dorviria.thumbnailUrl
    // A null totalPage yields an empty string, so the page-count line shows nothing; otherwise the
    // value is converted with toInt and passed as the argument of dorviria_number_pages, e.g. 12
    // fills the resource's placeholder with 12.
    val totalNumberOfPages = dorviria.totalPage?.toInt()?.let {
        stringResource(R.string.dorviria_number_pages, it)
    } ?: ""
    // Null title and product name become empty strings, keeping DorviriaCard's parameters
    // non-null.
    val title = dorviria.title ?: ""
    val productName = dorviria.productName ?: ""

    // Decides whether the card shows the printing placeholder instead of the thumbnail.
    val isGenerating = dorviria.isGenerating

    // Modifier order matters: the 8dp padding sits outside the clickable area and border, so the
    // gaps between rows do not react to taps; the border then wraps a fixed 144 by 327dp box. With
    // DorviriaCard's 16dp padding inside, the content height is 144 − 2×16 = 112dp, exactly the
    // thumbnail's size.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .semantics { testTag = "dorviria_list_item" }
            .clickable {
                onItemClicked(dorviria)
            }
            .border(1.dp, AppColors.border)
            .height(144.dp)
            .width(327.dp)
    ) {
        // The product name is shown as the card's description line.
        DorviriaCard(
            title = title,
            description = productName,
            thumbnailUrl = thumbnailUrl,
            projectPageCount = totalNumberOfPages,
            isGenerating = isGenerating,
            modifier = Modifier.padding(16.dp)
        )
    }
}
