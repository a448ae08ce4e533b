/*
 * Renders the profile page's shipping-credits card from a nullable BelnoMexState.
 * GlobalShippingCreditsCardView is the entry point: it checks the state's type and shows either a
 * shimmer placeholder or the filled card, passing the caller's shape to both unchanged. Both
 * variants are built from the same Card, Row and weighted Column, with the same padding and
 * trailing arrow icon, so the placeholder takes up about the same space as the real card. The
 * filled card shows the formatted balance and, when available, an expiry line, and passes the
 * state's data to onCardClick when tapped.
 */
package com.ixritra.android.page.profile.globalshippingcredits.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.model.getFormattedBalance
import com.ixritra.android.data.model.getFormattedExpireAmount
import com.ixritra.android.data.model.getFormattedExpiryDate
import com.ixritra.android.page.freeprints.buildLabelText
import com.ixritra.android.page.profile.ui.ProfilePageDefaultShape
import com.ixritra.android.widgets.compose.ShimmerLayout

import app.cart.events.BelnoMexState

import theme.ArrowIconColor
import theme.SubtitleTextColor
import theme.TitleTextColor

/**
 * The opt-in is needed because the Material Card overload that takes onClick is marked
 * ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GlobalBelnoMexCardItem(
    state: BelnoMexState.ShowGlobalBelnoMex,
    onCardClick: (belnoMexCard: GlobalBelnoMexSummary) -> Unit,
    shape: RoundedCornerShape
) {

    // Either expiry value may be null or empty; the expiry line further down is drawn only when
    // both have text.
    val dateExpiry = state.data.getFormattedExpiryDate
    val amountExpiry = state.data.getFormattedExpireAmount

    // The label resource is resolved separately from the balance, and buildLabelText then combines
    // the label with getFormattedBalance into the title shown in the first Text.
    val shippingCreditsText = stringResource(id = R.string.profile_account_cell_shipping_credits, "")
    val shippingCreditsBalance = buildLabelText(stringConstant = shippingCreditsText, inputStringVariable = state.data.getFormattedBalance)

    // Only cards that don't use the profile page's default shape get extra vertical spacing
    val hasRoundedEdges = shape == ProfilePageDefaultShape
    // The padding comes first in the modifier chain, so the 24.dp vertical gap sits outside the
    // card's width fill and horizontal padding. For example, ProfilePageDefaultShape gives no gap,
    // while any other RoundedCornerShape adds 24.dp above and below.
    val verticalPadding = if (!hasRoundedEdges) Modifier.padding(vertical = 24.dp) else Modifier

    Card(
        onClick = { onCardClick(state.data) },
        modifier = verticalPadding
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .semantics {
                // UI tests can find the clickable card by this tag.
                testTag = "shipping_credits_clicked"
            },
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // weight(1f) gives the text column all the width the icon leaves, so the arrow stays
            // at the row's right edge and long text wraps rather than pushing it out.
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {

                Text(text = shippingCreditsBalance, style = MaterialTheme.typography.body1.copy(color = TitleTextColor))

                Spacer(modifier = Modifier.height(2.dp))

                // Both values are checked because the expiry string resource takes two arguments,
                // the amount first and then the date.
                if (!amountExpiry.isNullOrEmpty() && !dateExpiry.isNullOrEmpty()) {

                    val expiryDate = stringResource(
                        id = R.string.shipping_credits_expiry_item,
                        amountExpiry,
                        dateExpiry
                    )

                    Text(
                        text = expiryDate,
                        style = MaterialTheme.typography.body2.copy(color = SubtitleTextColor, lineHeight = 16.sp)
                    )
                }
            }

            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = ArrowIconColor)
        }
    }
}

@Composable
fun GlobalBelnoMexCardItemShimmer(
    brush: Brush,
    shape: RoundedCornerShape
) {

    // The shape check matches the real card's rule, so the placeholder and the loaded card get the
    // same outer spacing and don't shift when the state changes.
    val hasRoundedEdges = shape == ProfilePageDefaultShape
    val verticalPadding = if (!hasRoundedEdges) Modifier.padding(vertical = 24.dp) else Modifier

    Card(
        modifier = verticalPadding
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Column(
                modifier = Modifier
                    .weight(1f)
            ) {

                // Two fixed-size bars painted with the shimmer brush stand in for the balance line
                // and the expiry line.
                Box(
                    modifier = Modifier
                        .height(25.dp)
                        .width(208.dp)
                        .background(brush = brush)
                )

                // This 4.dp gap is wider than the real card's 2.dp spacer, so the placeholder is
                // not an exact match in height.
                Spacer(modifier = Modifier.height(4.dp))

                Box(
                    modifier = Modifier
                        .height(16.dp)
                        .width(255.dp)
                        .background(brush = brush)
                )
            }

            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = ArrowIconColor)
        }
    }
}



@Composable
fun GlobalShippingCreditsCardView(
    state: BelnoMexState?,
    onCardClick: (belnoMexCard: GlobalBelnoMexSummary) -> Unit,
    shape: RoundedCornerShape)
{
    // HideBelnoMex shows the loading shimmer rather than nothing. Only null or any other
    // state renders no card at all.
    when (state) {
        is BelnoMexState.HideBelnoMex -> {
            // ShimmerLayout provides the animated brush as it, and that brush is passed on to
            // paint the placeholder bars.
            ShimmerLayout(199.dp) {

                GlobalBelnoMexCardItemShimmer(brush = it, shape)
            }
        }

        is BelnoMexState.ShowGlobalBelnoMex -> {

            // Kotlin's smart cast lets state be passed here as ShowGlobalBelnoMex, which gives the
            // card typed access to state.data.
            GlobalBelnoMexCardItem(state = state, onCardClick = onCardClick, shape = shape)

        }

        else ->   {
            //Nothing
        }
    }
}
