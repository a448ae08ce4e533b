/*
 * Renders the orders screen in Jetpack Compose from state and callbacks that the caller supplies.
 * OrdersPage places an upload snack bar above a swipe-to-refresh area. Inside that area,
 * OrderPageContentComposable switches on OrderListState: the loading and empty states both show a
 * placeholder with a start-project button, and the loaded state shows a lazy list of order cards.
 * Callbacks are handed down unchanged to the leaf composables that invoke them. Scroll position is
 * the only state this code keeps. The list asks for another page when its last item becomes
 * visible while no page is loading, and each card turns a different colour and shows progress
 * while its projects upload.
 */
package com.ixritra.android.page.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import formatting.formatPrice
import com.ixritra.android.R
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.Order
import com.ixritra.android.data.model.hasRemoteProjectsToUpload
import com.ixritra.android.data.model.isUploadingLocalProjects
import com.ixritra.android.data.model.numberOfLocalProjectsUploaded
import com.ixritra.android.page.orders.OrdersViewModel.OrderListState
import com.ixritra.android.page.orders.OrdersViewModel.SnackBarEvent
import app.support.isLastItemVisible
import theme.Accent
import theme.BadgeBorder
import theme.ItemBorder
import theme.PageBackground
import theme.ProgressTrack
import theme.TextPrimary
import theme.TextSecondary
import theme.UploadHighlight
import theme.UploadingBackground
import java.util.Locale

/**
 * Stateless entry point. The caller owns the list state, the snack bar event and every action, and
 * this function only lays them out. Refresh and pagination both go back to the caller through
 * onRefresh and onLoadMore.
 */
@Composable
fun OrdersPage(
    orderListViewState: OrderListState,
    snackBarState: SnackBarEvent?,
    listType: Order.Status,
    onRefresh: () -> Unit,
    onStartProject: () -> Unit,
    onLoadMore: () -> Unit,
    onOrderClick: (ApOrder) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .fillMaxHeight()
            .background(PageBackground),
    ) {
        // Sits outside SwipeRefresh, so the banner stays fixed at the top while the content below
        // is pulled or scrolled.
        UploadPhotosSnackBar(snackBarState, listType)
        // The refresh indicator is driven only by whether the state is LoadingState. The boolean
        // passed on each recomposition keeps the spinner in step with the caller's state, and the
        // spinner stops as soon as the state leaves LoadingState.
        SwipeRefresh(
            state = rememberSwipeRefreshState(orderListViewState is OrderListState.LoadingState),
            onRefresh = { onRefresh() },
            indicator = { state, trigger ->
                SwipeRefreshIndicator(state = state, refreshTriggerDistance = trigger)
            },
        ) {
            OrderPageContentComposable(orderListViewState, onLoadMore, onStartProject, onOrderClick)
        }
    }
}


/**
 * Shows a coloured banner with the event's message, cut to three lines with an ellipsis. It
 * appears only on the CURRENT order list and only for a ShowInsetSnackBar event. Every other
 * combination composes nothing.
 */
@Composable
fun UploadPhotosSnackBar(
    snackBarState: SnackBarEvent?,
    listType: Order.Status
) {
    // Orders with any other status never show the banner, even when an event is pending.
    if (listType != Order.Status.CURRENT) return

    // A null event or any other SnackBarEvent type falls through to the else branch and renders
    // nothing.
    when (snackBarState) {
        is SnackBarEvent.ShowInsetSnackBar -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(UploadHighlight)
            ) {
                Text(
                    text = snackBarState.messageString,
                    modifier = Modifier.padding(8.dp, 12.dp),
                    style = MaterialTheme.typography.body2.copy(color = Color.White, fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
        else -> Unit
    }
}

/**
 * Chooses the body from the list state. LoadingState uses the same placeholder as EmptyState
 * instead of a spinner, because the swipe indicator already shows loading. Any state not matched
 * here renders an empty area.
 */
@Composable
fun OrderPageContentComposable(
    state: OrderListState,
    onLoadMore: () -> Unit,
    onStartProject: () -> Unit,
    onOrderClick: (ApOrder) -> Unit,
) {
    when (state) {
        is OrderListState.LoadingState -> OrderListEmptyState(onStartProject)
        is OrderListState.EmptyState -> OrderListEmptyState(onStartProject)
        is OrderListState.Loaded -> OrderListContentComposable(
            orderListItems = state.orderListItems,
            currency = state.currency,
            countryCode = state.countryCode,
            rate = state.currencyDecimalPlaces,
            areItemsLoading = state.loadingMore,
            onLoadMore = onLoadMore,
            onOrderClick = onOrderClick,
        )
        else -> Unit
    }
}

/**
 * Placeholder shown when there are no orders to list. It has an illustration, a one-line message
 * and a button that calls onStartProject.
 */
@Composable
fun OrderListEmptyState(onStartProject: () -> Unit) {
    // verticalScroll makes this column scrollable even though its content fits. Without a
    // scrollable child, the surrounding SwipeRefresh would receive no drag, and pull-to-refresh
    // would not work on the empty screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painterResource(id = R.drawable.ic_empty_state_sleepy_paper),
            contentDescription = null,
        )
        Text(
            text = stringResource(R.string.order_no_orders_available_yet),
            modifier = Modifier.padding(vertical = 16.dp),
            maxLines = 1,
            style = MaterialTheme.typography.body1.copy(color = TextPrimary),
        )

        // The height is fixed at 40dp and aspectRatio(6.0f) sets the width from it, so the button
        // is 240dp wide. Its label is cut to one line with an ellipsis if it does not fit.
        Button(
            onClick = { onStartProject() },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .height(40.dp)
                .aspectRatio(6.0f),
            colors = ButtonDefaults.buttonColors(backgroundColor = Accent),
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            content = {
                Text(
                    "START YOUR FIRST PROJECT",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            },
        )
    }
}

/**
 * Shows the loaded orders and handles paging. All cards share one set of currency, country and
 * decimal settings. A spinner row is added at the end while the next page loads.
 */
@Composable
fun OrderListContentComposable(
    orderListItems: List<ApOrder>,
    currency: String,
    countryCode: String,
    rate: Long,
    areItemsLoading: Boolean,
    onLoadMore: () -> Unit,
    onOrderClick: (ApOrder) -> Unit
) {
    // Remembered so the scroll position survives recomposition. It is also read below to detect
    // when the end of the list is reached.
    val listState = rememberLazyListState()
    // derivedStateOf turns each scroll change into a single boolean. Recomposition then happens
    // only when the end becomes visible or hidden, not on every scrolled frame.
    val isScrolledToEnd by remember { derivedStateOf { listState.isLastItemVisible() } }
    // Request the next page once the end of the list is reached
    if (isScrolledToEnd && !areItemsLoading) {
        // This call happens during composition, so it repeats on every recomposition while the
        // condition holds. The caller should set loadingMore right away so the next pass skips it.
        onLoadMore()
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        state = listState,
        verticalArrangement = Arrangement.SpaceEvenly,
    ) {
        // The index is ignored. Each ApOrder becomes one card in list order.
        itemsIndexed(orderListItems) { _, apOrder ->
            OrderItem(apOrder, currency, countryCode, rate, onOrderClick)
        }
        // The spinner is an extra list item. While it is shown it is the last item, so the
        // end-of-list check stays true, and the areItemsLoading flag alone stops further calls.
        if (areItemsLoading) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 8.dp, bottom = 8.dp)
                ) {

                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }
}

/**
 * Draws one clickable order card: thumbnail, item count, date, order number, total and status.
 * When the order is uploading it adds an upload label, an optional count line and a progress bar.
 * Tapping anywhere on the card passes the whole ApOrder to onOrderClick.
 */
@Composable
fun OrderItem(
    apOrder: ApOrder,
    currency: String,
    countryCode: String,
    rate: Long,
    onOrderClick: (ApOrder) -> Unit
) {
    // Turns the order's display status into text. A null string id gives an empty status value, so
    // only the status label appears.
    val orderStatus = apOrder.localDisplayStatus.displayStatusStringId?.let {
        stringResource(
            id = it
        )
    }.orEmpty()

    // The 8dp spacers before and after each card add up to a 16dp gap between two adjacent cards.
    Spacer(modifier = Modifier.height(8.dp))

    // The border comes before the background in the modifier chain, so the border is drawn over
    // the tinted background. The testTag makes each card findable in UI tests as
    // "order_list_item".
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .border(1.dp, ItemBorder)
            .clickable { onOrderClick(apOrder) }
            .semantics { testTag = "order_list_item" }
            .background(
                if (!apOrder.isUploadingLocalProjects && !apOrder.hasRemoteProjectsToUpload()) {
                    Color.White
                } else {
                    UploadingBackground
                }
            ),
    ) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 10.dp,
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all the width left over by the arrow icon, so long text
            // is ellipsized and does not push the icon off the card.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row {
                    Column(
                        modifier = Modifier.padding(end = 12.dp)
                    ) {
                        // Loads the first project's thumbnail through Glide. A null project list
                        // or an empty one gives a null request. previewPlaceholder is used only in
                        // Compose previews. The image is cropped to a 64dp square.
                        Image(
                            painter = rememberGlidePainter(
                                request = apOrder.projects?.firstOrNull()?.thumbnailUrl,
                                previewPlaceholder = R.drawable.img_placeholder_products
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp).aspectRatio(1.0f),
                            contentScale = ContentScale.Crop,
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // The item-count badge is a fixed 60dp wide. Clipping to the same 4dp
                        // rounded shape as the border keeps its content inside the rounded
                        // corners.
                        Box(
                            modifier = Modifier
                                .border(1.dp, BadgeBorder, RoundedCornerShape(4.dp))
                                .clip(RoundedCornerShape(4.dp))
                                .width(60.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                stringResource(
                                    R.string.order_num_items,
                                    apOrder.projectUuidList?.size ?: 0
                                ),
                                style = MaterialTheme.typography.caption.copy(color = Accent)
                            )
                        }
                    }

                    Column {
                        Text(
                            apOrder.date.orEmpty(),
                            modifier = Modifier.fillMaxWidth(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2.copy(
                                color = TextPrimary,
                                fontWeight = FontWeight.Bold
                            ),
                        )
                        Text(
                            stringResource(R.string.order_order_id) + apOrder.orderNumber,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2.copy(
                                color = Accent,
                                fontWeight = FontWeight.Bold
                            ),
                        )
                        // The total is formatted with formatPrice using the list-wide country,
                        // currency and decimal settings. A null total leaves only the label.
                        Text(
                            stringResource(R.string.order_total_paid) + apOrder.total?.let {
                                it.formatPrice(countryCode, currency, rate)
                            }.orEmpty(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2.copy(color = TextSecondary),
                        )

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp, bottom = 16.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.order_status),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.body2.copy(color = TextSecondary)
                            )

                            Text(
                                orderStatus,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.body2.copy(
                                    color = TextSecondary,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }

                // Both flags are read once and reused below, so the label choice, the count line
                // and the outer check all use the same values.
                val isUploadingLocalProjects = apOrder.isUploadingLocalProjects
                val hasRemoteProjectsToUpload = apOrder.hasRemoteProjectsToUpload()

                if (isUploadingLocalProjects || hasRemoteProjectsToUpload) {
                    // Local uploading with nothing remote shows the "uploading your order" text.
                    // Any pending remote projects, with or without a local upload, select the
                    // other-device text. For example, local=false and remote=true gives the
                    // other-device text.
                    val stringId = if (isUploadingLocalProjects && !hasRemoteProjectsToUpload) {
                        R.string.order_uploading_your_order
                    } else {
                        R.string.order_uploading_your_order_on_other_device
                    }
                    // The chosen text is upper-cased with the device's default locale.
                    val uploadingLabel =
                        stringResource(id = stringId).uppercase(Locale.getDefault())
                    Text(
                        text = uploadingLabel,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.body2.copy(
                            color = UploadHighlight,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    // The "uploaded out of total" line appears only for local uploads. It relies
                    // on localProjects being non-null whenever isUploadingLocalProjects is true,
                    // because the !! assertion throws otherwise.
                    if (isUploadingLocalProjects) {
                        Text(
                            text = stringResource(
                                id = R.string.order_num_out_of_num,
                                apOrder.numberOfLocalProjectsUploaded,
                                apOrder.localProjects!!.size
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2.copy(color = UploadHighlight)
                        )
                    }
                }
            }

            // alignByBaseline lines the arrow up with the Row's baseline alignment line. The icon
            // is tinted with the card's border colour.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = null,
                modifier = Modifier.alignByBaseline(),
                tint = ItemBorder,
            )
        }

        // Full-width 6dp progress bar under the card content. toFloat() comes before the division
        // so the result is a fraction and not integer division. For example, 3 of 4 projects
        // uploaded gives 0.75, where integer division would give 0.
        if (apOrder.isUploadingLocalProjects) {
            LinearProgressIndicator(
                progress = apOrder.numberOfLocalProjectsUploaded.toFloat() / apOrder.localProjects!!.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
                color = UploadHighlight,
                backgroundColor = ProgressTrack,
            )
        }
    }

    Spacer(modifier = Modifier.height(8.dp))
}
