/*
 * Builds the shipping-credits detail screen in Jetpack Compose. BelnoMexDetailPage puts a Scaffold
 * with a back-capable top bar around one vertically scrolling column. That column stacks a summary
 * header, filled from a GlobalBelnoMexSummary, above a body holding the recent-transactions list,
 * a "view more" strip and an FAQ card. Apart from the remembered scroll position, nothing here
 * keeps state. Every tap is handed unchanged to a lambda supplied by the caller, so navigation and
 * data loading stay outside these functions.
 */
package com.ixritra.android.page.profile.globalshippingcredits.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.model.getFormattedBalance
import com.ixritra.android.data.model.getFormattedExpireAmount
import com.ixritra.android.data.model.getFormattedExpiryDate
import com.ixritra.android.widgets.compose.PBTopAppBar
import belnomex.BelnoMexViewModel.BelnoMexState
import theme.AppColors

/**
 * Renders an elevated card with a label and a trailing arrow. The click is set on the Card itself,
 * so the whole surface fires onCardClick, not just the arrow. The opt-in is needed because the
 * onClick overload of Material Card is experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CardItem(
    stringResource: String,
    shape: CornerBasedShape,
    modifier: Modifier,
    onCardClick: () -> Unit
) {
    Card(
        onClick = onCardClick,
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 3.dp,
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1f with fill lets a long label wrap within the space left beside the
            // arrow instead of pushing the arrow out of the row.
            Text(
                modifier = Modifier.weight(1f, fill = true),
                text = stringResource, style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText)
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                modifier = Modifier.alignByBaseline(),
                tint = AppColors.iconTint
            )
        }
    }
}

/**
 * Top-level screen entry point. It only wires the caller's data and callbacks into the summary and
 * body sections. navigationAction goes to the top bar's back button.
 */
@Composable
fun BelnoMexDetailPage(
    state: BelnoMexState?,
    globalBelnoMexSummary: GlobalBelnoMexSummary,
    navigationAction: () -> Unit,
    onCardFaq: () -> Unit,
    onViewMoreTransactionsClick: () -> Unit,
    onExpiredCreditIconClick: () -> Unit
) {
    Scaffold(
        topBar = {
            PBTopAppBar(
                title = stringResource(id = R.string.checkout_cell_shipping_credits),
                onBackClick = navigationAction,
            )

        },
    ) {
        // The verticalScroll lets the summary and the body together grow taller than the screen;
        // without it, the lower items would be clipped.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(AppColors.pageBackground)
                .verticalScroll(rememberScrollState())
        ) {
            // Call order sets visual order, so the balance header always sits above the
            // transactions.
            ShippingCreditsSummary(globalBelnoMexSummary, onExpiredCreditIconClick)
            // The possibly null state is passed on as is; this file does not decide what an absent
            // state looks like.
            ShippingCreditsBody(onCardFaq, onViewMoreTransactionsClick, state)
        }
    }
}

/**
 * Lays out the lower part of the screen: a bold heading, the transaction list, the "view more"
 * strip and the FAQ card. All are inset 16dp at the start, top and end.
 */
@Composable
fun ShippingCreditsBody(
    onCardFaq: () -> Unit,
    onViewMoreTransactionsClick: () -> Unit,
    state: BelnoMexState?
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
        Text(
            text = stringResource(R.string.shipping_credits_recent_transactions),
            style = MaterialTheme.typography.body1.copy(
                color = AppColors.primaryText,
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Start,
            modifier = Modifier.wrapContentWidth().padding(bottom = 8.dp)
        )
        BelnoMexTransactionList(state)
        ViewMoreTransactionSection(onViewMoreTransactionsClick)

        // This padding is applied to the Card's modifier, so it acts as an outer margin of 16dp
        // above and 35dp below. onCardFaq is passed by position as the last argument.
        CardItem(
            stringResource = stringResource(R.string.shipping_credits_what_is_shipping_credits),
            shape = RoundedCornerShape(8.dp),
            modifier =
            Modifier.fillMaxWidth().padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 35.dp),
            onCardFaq
        )
    }
}

/**
 * Shows the currency label, the large balance and an optional expiry line. The three formatted
 * values are read once at the start of each recomposition from extension properties on the
 * summary.
 */
@Composable
fun ShippingCreditsSummary(
    globalBelnoMexSummary: GlobalBelnoMexSummary,
    onExpiredCreditIconClick: () -> Unit
) {
    val formattedBalance = globalBelnoMexSummary.getFormattedBalance
    val formattedExpireAmount = globalBelnoMexSummary.getFormattedExpireAmount
    val formattedExpiryDate = globalBelnoMexSummary.getFormattedExpiryDate
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(AppColors.summaryBackground)) {
        // A null currency becomes an empty string, so the format placeholder is filled with ""
        // rather than the word "null".
        Text(
            text = stringResource(
                id = R.string.shipping_credits_current_balance,
                globalBelnoMexSummary.currency ?: ""
            ),
            style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp)
        )
        Text(
            text = formattedBalance,
            style = MaterialTheme.typography.h5.copy(
                color = AppColors.primaryText,
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
        )
        // The 24dp bottom padding belongs to the Row, so the header keeps that space even when the
        // expiry content is skipped.
        Row(
            modifier = Modifier.padding(bottom = 24.dp).fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The expiry line is shown only when both the amount and the date are known
            if (!formattedExpireAmount.isNullOrEmpty() && !formattedExpiryDate.isNullOrEmpty()) {
                // The amount fills the first placeholder and the date the second. For example, an
                // empty date hides the whole line, even if the amount is known.
                Text(text = stringResource(
                    id = R.string.shipping_credits_expiry_item,
                    formattedExpireAmount,
                    formattedExpiryDate
                ),
                    style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText),
                    textAlign = TextAlign.Center
                )
                // Horizontal padding of 4dp on an empty Spacer gives it a width of 8dp, which is
                // the gap between the text and the icon.
                Spacer(modifier = Modifier.padding(horizontal = 4.dp))
                // Only this 16dp icon is clickable, so the expiry text itself does not trigger
                // onExpiredCreditIconClick.
                Image(
                    painterResource(R.drawable.ic_question_mark),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp).clickable {
                        onExpiredCreditIconClick()
                    },
                    colorFilter = ColorFilter.tint(AppColors.secondaryText),
                )
            }
        }
    }
}

/**
 * Emits two siblings, a 1dp divider and a full-width tappable strip, into the caller's Column. The
 * divider therefore sits directly under the transaction list.
 */
@Composable
fun ViewMoreTransactionSection(
    onViewMoreTransactionsClick: () -> Unit
) {
    Divider(
        color = AppColors.dividerColor,
        thickness = 1.dp,
    )
    Box(
        modifier =
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .clickable(onClick = onViewMoreTransactionsClick)
    ) {
        // The 16dp vertical padding is on the text inside the clickable Box, so the tap area is
        // the text height plus 32dp.
        Text(
            text =
            stringResource(id = R.string.shipping_credits_view_more_transactions),
            modifier =
            Modifier.padding(vertical = 16.dp)
                .align(alignment = Alignment.Center),
            style = MaterialTheme.typography.body2.copy(color = AppColors.linkText)
        )
    }
}
