/*
 * Renders the search screen for each state of the search view model, with SearchContentComposable
 * choosing which composable to show. Idle shows a prompt message, Empty shows a shimmer
 * placeholder row, ResultNotAvailable shows a message with the query in bold, and Loaded shows a
 * paged result list. The only state kept here is the list's scroll state; paging and clicks are
 * passed up through the onLoadMore and onItemClicked callbacks. The shimmer row copies the item
 * row's 64 dp thumbnail and 32 dp gap so the placeholder lines up with real results.
 */
package com.ixritra.android.page.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.SearchResultItem
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.support.isLastItemVisible
import theme.DividerColor
import theme.MessageTextColor
import app.search.SearchViewModel

@Composable
fun LoadingComposable() {
    // ShimmerLayout passes a brush into the lambda, and the shimmer row paints its blocks with it;
    // the 72.dp height equals the shimmer row's 64 dp box plus 4 dp of padding above and below.
    ShimmerLayout(height = 72.dp) { brush ->
        ItemComposableShimmer(brush)
    }
}

@Composable
fun EmptyScreenComposable() {
    Column(
        modifier = Modifier
            .padding(top = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_icon_search_empty_no_result),
            contentDescription = "",
            modifier = Modifier.size(64.dp)
        )
        // The 77 dp side padding makes the message wrap narrower than the 51 dp used for the
        // no-result message.
        Column(
            modifier = Modifier
                .padding(start = 77.dp, top = 24.dp, end = 77.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.search_empty_search_screen_information),
                color = MessageTextColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

@Composable
fun ResultNotAvailableComposable(state: SearchViewModel.SearchState.ResultNotAvailable) {
    Column(
        modifier = Modifier
            .padding(top = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_icon_search_empty_no_result),
            contentDescription = "",
            modifier = Modifier.size(64.dp)
        )
        Column(
            modifier = Modifier
                .padding(start = 51.dp, top = 24.dp, end = 51.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            state.query.let { query ->
                val text =
                    stringResource(id = R.string.search_no_result_found_search_screen, query)
                // The bold span is found by searching the formatted text for the query, and
                // indexOf returns the first match. If the text were "No result for shoes" with the
                // query "shoes", startIndex is 14 and endIndex is 19, so only "shoes" is bold.
                val startIndex = text.indexOf(query)
                val endIndex = startIndex + query.length
                val annotatedString = buildAnnotatedString {
                    append(text)
                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), startIndex, endIndex)
                }
                // The semantics modifier gives the text a fixed content description instead of the
                // formatted message.
                Text(
                    text = annotatedString,
                    modifier = Modifier.semantics { contentDescription = "search_result_value" },
                    color = MessageTextColor,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

@Composable
fun SearchContentComposable(
    state: SearchViewModel.SearchState,
    showLoadingIndicator: Boolean,
    onLoadMore: () -> Unit,
    onItemClicked: (SearchResultItem) -> Unit
) {
    // Any state not listed below falls into the empty else branch and draws nothing.
    when (state) {
        is SearchViewModel.SearchState.Idle -> {
            EmptyScreenComposable()
        }
        is SearchViewModel.SearchState.Loaded -> {
            LoadedComposable(state, showLoadingIndicator, onLoadMore, onItemClicked)
        }
        // Empty is matched by equality, without a type check, and shows the shimmer placeholder
        // rather than a message.
        SearchViewModel.SearchState.Empty -> {
            LoadingComposable()
        }
        is SearchViewModel.SearchState.ResultNotAvailable -> {
            ResultNotAvailableComposable(state)
        }
        else -> {
        }
    }
}

@Composable
fun LoadedComposable(
    state: SearchViewModel.SearchState.Loaded,
    showLoadingIndicator: Boolean,
    onLoadMore: () -> Unit,
    itemClicked: (SearchResultItem) -> Unit
) {
    val listState = rememberLazyListState()
    // derivedStateOf makes readers recompose only when the result of isLastItemVisible flips, not
    // on every scroll offset change.
    val isScrollToEnd by remember { derivedStateOf { listState.isLastItemVisible() } }

    // Requests the next page once the last item is visible and nothing is loading yet
    LaunchedEffect(isScrollToEnd, showLoadingIndicator) {
        // showLoadingIndicator is also an effect key, so the effect runs again when loading ends.
        // If the end of the list is still visible then, for example when a page doesn't fill the
        // screen, another page is requested right away.
        if (isScrollToEnd && !showLoadingIndicator) {
            // This runs as an effect, so it fires once each time the condition becomes true
            // rather than on every recomposition.
            onLoadMore()
        }
    }

    // The leading spacer and the optional loading footer are list items too, so list positions
    // differ from indices in state.data.
    LazyColumn(state = listState) {
        item {
            Spacer(modifier = Modifier.height(8.dp))
        }
        itemsIndexed(state.data) { index, item: SearchResultItem ->
            ItemComposable(item, itemClicked)
            // Dividers go only between results. With 3 items, dividers follow indices 0 and 1 but
            // not 2.
            if (index < state.data.size - 1) {
                Divider(modifier = Modifier, color = DividerColor, thickness = 1.dp)
            }
        }
        // While a page is loading, a shimmer row is added as the last list item.
        if (showLoadingIndicator) {
            item {
                LoadingComposable()
            }
        }
    }
}

@Composable
fun ItemComposable(item: SearchResultItem, itemClicked: (SearchResultItem) -> Unit) {
    // clickable comes before padding, so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable { itemClicked(item) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Glide loads the thumbnail from its URL, and previewPlaceholder supplies the image for
        // previews. Crop fills the 64 dp square without leaving empty bands.
        Image(
            painter = rememberGlidePainter(
                request = item.thumbnailUrl,
                fadeIn = false,
                previewPlaceholder = R.drawable.img_placeholder_products
            ),
            contentDescription = "",
            modifier = Modifier
                .width(64.dp)
                .height(64.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(32.dp))
        // A null title is shown as empty text.
        Text(
            text = item.title ?: "",
            style = MaterialTheme.typography.body2.copy(color = Color.Gray)
        )
    }
}

@Composable
fun ItemComposableShimmer(brush: Brush) {
    // The vertical padding is 4 dp here, half of the item row's 8 dp, so the row fits the 72 dp
    // height that LoadingComposable passes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(64.dp)
                .height(64.dp)
                .background(brush)
        )
        Spacer(modifier = Modifier.width(32.dp))
        // The bar fills the remaining width and is clipped to CircleShape, which gives its 14 dp
        // height rounded ends.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(14.dp)
                .clip(CircleShape)
                .background(brush)
        )
    }
}
