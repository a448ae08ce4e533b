/*
 * Renders the shipping credits transaction history from TransactionCreditResultItem values.
 * BelnoMexTransactionItem draws one transaction, with the name and formatted date on the left and
 * a signed, coloured amount on the right. Both list composables reuse it and put a divider between
 * items but not after the last. BelnoMexPaginatedTransactionList is a lazy list that calls
 * onLoadMore once its last item is visible and no load is running, and it shows a spinner below
 * the data while loading. BelnoMexTransactionList instead picks its content from a BelnoMexState,
 * and the shimmer composables draw fixed-size brush-filled bars laid out like a transaction row.
 */
package com.ixritra.android.page.profile.globalshippingcredits.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Brush
import theme.AppColors
import app.support.isLastItemVisible
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R
import com.ixritra.android.data.model.TransactionCreditResultItem
import com.ixritra.android.data.model.getFormattedDateString
import com.ixritra.android.data.model.getTransactionCreditColor
import com.ixritra.android.data.model.getTransactionCreditIndicator
import com.ixritra.android.widgets.compose.ShimmerLayout
import belnomex.BelnoMexViewModel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

// Placeholder shimmer shown while the transactions are loading
val transactionItemLambda: @Composable (Brush) -> Unit = {
    BelnoMexTransactionShimmer(brush = it, count = 5)
}

// Lazy list item showing a centred progress indicator
val loadingIndicatorLambda: @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(color = AppColors.accent)
    }
}

@Composable
fun BelnoMexPaginatedTransactionList(
    data: List<TransactionCreditResultItem>,
    isLoading: Boolean,
    onLoadMore: () -> Unit,
) {

    val lazyListState = rememberLazyListState()
    // Because derivedStateOf sits inside remember, the scroll state is re-read on every scroll
    // change, but this function only recomposes when the Boolean result itself flips.
    val isScrollToEnd by remember {
        derivedStateOf {
            lazyListState.isLastItemVisible()
        }
    }

    // onLoadMore runs directly during composition, so it fires on every recomposition while the
    // end stays visible and isLoading is false; the caller has to switch isLoading to true before
    // the next recomposition for one scroll to produce one request.
    if (isScrollToEnd && !isLoading) {
        onLoadMore()
    }

    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .background(Color.White),
            state = lazyListState,
        ) {
            // The index is needed only to find the last element. With three items, index 2 gets
            // 16dp bottom padding and no divider, while indexes 0 and 1 get no bottom padding and
            // a divider.
            itemsIndexed(data) { idx, item ->
                val isLastElement = idx == data.size - 1

                val bottomPadding = if (isLastElement) {
                    16.dp
                } else {
                    0.dp
                }
                // The modifier passed here replaces BelnoMexTransactionItem's default padding, so
                // the 20dp horizontal inset is restated alongside the last-item bottom padding.
                BelnoMexTransactionItem(
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 0.dp,
                        end = 20.dp,
                        bottom = bottomPadding
                    ),
                    transaction = item,
                )
                if (isLastElement.not()) {
                    Divider(
                        modifier = Modifier
                            .padding(horizontal = 20.dp),
                        color = AppColors.divider,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                }
            }
            // The spinner is added as one more lazy item after the data, so it shows below the
            // last transaction and scrolls with the list.
            if (isLoading) {
                item(content = {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                })
            }
        }
    }
}

/**
 * Centres the message inside at least 324dp of height, the same minimum as BelnoMexTransactionList
 * and BelnoMexTransactionShimmer.
 */
@Composable
fun BelnoMexTransactionEmptyState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 324.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.shipping_credits_transactions_empty),
            style = MaterialTheme.typography.body1.copy(color = AppColors.textPrimary)
        )
    }
}

/**
 * The default modifier supplies 20dp horizontal padding, and any modifier a caller passes replaces
 * it; 12dp vertical padding and full width are added on top in both cases.
 */
@Composable
fun BelnoMexTransactionItem(
    modifier: Modifier = Modifier
        .padding(horizontal = 20.dp),
    transaction: TransactionCreditResultItem,
) {
    // The sign and colour come from extension properties on the item and are read once per
    // composition; the indicator is placed directly before the number.
    val amountIndicator = transaction.getTransactionCreditIndicator
    val color = transaction.getTransactionCreditColor
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp), horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name and date column all the width the amount text does not use,
        // which pushes the amount to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            // name and amount are force-unwrapped, so any item where one of them is null throws
            // while composing; a missing date leaves its line empty.
            Text(
                text = transaction.name!!,
                style = MaterialTheme.typography.body1.copy(color = AppColors.textPrimary)
            )
            Text(
                text = transaction.getFormattedDateString().orEmpty(),
                style = MaterialTheme.typography.body2.copy(color = AppColors.textSecondary)
            )
        }


        // String.format with %.2f follows the default locale, so an amount of 5.0 shows as 5.00,
        // or 5,00 under a locale that uses a comma, right after the indicator.
        Text(
            text = "$amountIndicator${String.format("%.2f", transaction.amount!!)}",
            style = MaterialTheme.typography.body1.copy(
                color = color
            )
        )
    }
}

/**
 * Mirrors the layout of BelnoMexTransactionItem: a 110x24dp bar for the name, then a 4dp gap and a
 * 72x16dp bar for the date, with a 56x24dp bar on the right for the amount.
 */
@Composable
fun BelnoMexTransactionItemShimmer(brush: Brush) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                Box(modifier = Modifier
                    .height(24.dp)
                    .width(110.dp)
                    .background(brush))
                Spacer(modifier = Modifier.height(4.dp))
                Box(modifier = Modifier
                    .height(16.dp)
                    .width(72.dp)
                    .background(brush))
            }

            Box(modifier = Modifier
                .height(24.dp)
                .width(56.dp)
                .background(brush))
        }
    }
}

/**
 * A null state, or any state not matched below, reaches the else branch, which leaves only the
 * white column with its 324dp minimum height.
 */
@Composable
fun BelnoMexTransactionList(state: BelnoMexViewModel.BelnoMexState?) {
    Column(
        modifier = Modifier
            .background(
                Color.White,
                shape = RectangleShape,
            )
            .defaultMinSize(minHeight = 324.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (state) {
            is BelnoMexViewModel.BelnoMexState.LoadingState -> {
                BelnoMexTransactionEmptyState()
            }
            is BelnoMexViewModel.BelnoMexState.IdleState -> {
                // The lambda's parameter from ShimmerLayout is used as the brush for a single
                // placeholder row.
                ShimmerLayout(199, content = {
                    BelnoMexTransactionItemShimmer(brush = it)
                })
            }
            is BelnoMexViewModel.BelnoMexState.Loaded -> {
                // Every transaction is composed at once here, with no lazy paging, unlike
                // BelnoMexPaginatedTransactionList.
                state.data.forEachIndexed { idx, item ->
                    val isLastElement = idx == state.data.size - 1
                    // Called with the default modifier, so these rows get 20dp horizontal padding
                    // and no extra bottom padding on the last item, unlike the paginated list.
                    BelnoMexTransactionItem(transaction = item)
                    if (isLastElement.not()) {
                        Divider(
                            modifier = Modifier
                                .padding(horizontal = 20.dp),
                            color = AppColors.divider,
                            thickness = 1.dp,
                            startIndent = 0.dp
                        )
                    }
                }
            }
            else -> {
                // nothing to do
            }
        }
    }
}

/**
 * Draws count placeholder rows; repeat does nothing for zero or a negative count.
 * transactionItemLambda calls it with a count of 5.
 */
@Composable
fun BelnoMexTransactionShimmer(brush: Brush, count: Int) {
    Column(
        modifier = Modifier
            .background(
                Color.White,
                shape = RectangleShape,
            )
            .defaultMinSize(minHeight = 324.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        repeat(count) {
            BelnoMexTransactionItemShimmer(brush = brush)
        }
    }
}
