/*
 * Draws the shipping credits expiry section: a header followed by one row per grouped credit. Each
 * row reads the group's summed amount and currency from formattedCreditAmount and picks an expiry
 * or non-expiry message depending on whether the group has a date string. The header and rows
 * share one LazyColumn, so only visible rows are composed. The shimmer composables stand in with
 * fixed-size brush-filled bars, and a separate help icon button reports taps through a callback.
 * None of these composables hold state; everything comes from their parameters.
 */
package com.ixritra.android.page.profile.globalshippingcredits.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.ixritra.android.R
import theme.AppColors
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import belnomex.BelnoMexExpiryViewModel
import theme.ColorTokens

/**
 * Kept as a composable lambda value so composable code can call it inline; the icon has no content
 * description and uses the accent tint.
 */
val helpIconLambda: @Composable () -> Unit = {
    Icon(
        painterResource(id = R.drawable.ic_help_round),
        contentDescription = null,
        tint = AppColors.accent
    )
}

/**
 * Holds no state: each tap on the icon button goes straight to onFaqClick.
 */
@Composable
fun FaqMenuItemComposable(
    onFaqClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onFaqClick
        ) {
            helpIconLambda()

        }
    }
}

@Composable
fun BelnoMexExpiryItem(
    modifier: Modifier = Modifier,
    context: Context,
    data: BelnoMexExpiryViewModel.GroupedCredit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or empty dateString picks the non-expiring message. Both formats take formattedCreditAmount(data)
        // as the first argument, and only the expiry format adds the date as the second.
        val creditExpiryMessage =
            data.dateString.let { dateString ->
                if (dateString.isNullOrEmpty()) {
                    // This branch resolves its string through the passed Context, while the other
                    // branch uses stringResource from the composition, so the two messages may
                    // come from different resource sources.
                    context.getString(
                        R.string.shipping_credits_non_expiry_item,
                        formattedCreditAmount(data)
                    )
                } else {
                    stringResource(
                        id = R.string.shipping_credits_expiry_item,
                        formattedCreditAmount(data),
                        dateString
                    )
                }
            }

        Text(
            text = creditExpiryMessage,
            style = MaterialTheme.typography.body2.copy(color = ColorTokens.TextSecondary)
        )
    }
}

@Composable
fun BelnoMexExpiryItemList(
    context: Context,
    data: List<BelnoMexExpiryViewModel.GroupedCredit>
) {
    LazyColumn {
        item {
            Box(
                modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 6.dp, bottom = 12.dp)
            ) {
                Text(
                    text = context.getString(R.string.shipping_credits_expiry_header),
                    style = MaterialTheme.typography.body1.copy(color = ColorTokens.TextPrimary)
                )
            }
        }
        // Each credit gets a row and then a divider, the last one included. Padding comes before
        // background in the modifier chain, so the white fill covers only the area inside the 24dp
        // and 12dp insets.
        itemsIndexed(data) { _, cred ->
            BelnoMexExpiryItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp)
                    .background(Color.White),
                context = context,
                data = cred
            )
            Divider(
                modifier = Modifier.padding(horizontal = 20.dp),
                color = AppColors.divider,
                thickness = 1.dp,
            )
        }
    }
}


@Composable
fun BelnoMexExpiryItemShimmer(
    brush: Brush
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .height(24.dp)
                .width(250.dp)
                .background(brush)
        )
    }
}

/**
 * Draws shimmerRows placeholder rows from top to bottom; 0 until shimmerRows is empty for zero or
 * a negative count, so only the white column is drawn.
 */
@Composable
fun BelnoMexExpiryShimmer(
    brush: Brush,
    shimmerRows: Int
) {
    Column(
        modifier = Modifier
            .background(Color.White, RectangleShape)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {

        for (i in 0 until shimmerRows) {
            BelnoMexExpiryItemShimmer(
                brush = brush
            )
        }
    }
}

/** The group's credits added up, with their currency, e.g. "EUR 12.50". */
private fun formattedCreditAmount(data: BelnoMexExpiryViewModel.GroupedCredit): String {
    // Only the first credit's currency is read, so later credits are summed without checking their
    // currency; an empty list gives an empty currency.
    val currency = data.credits.firstOrNull()?.currency ?: ""
    // trim drops the space left before the number when the currency is empty, e.g. no credits
    // gives " 0.00" and then "0.00"; %.2f rounds to two decimals using the default locale's
    // separator.
    return "$currency ${"%.2f".format(data.credits.sumOf { it.credit })}".trim()
}
