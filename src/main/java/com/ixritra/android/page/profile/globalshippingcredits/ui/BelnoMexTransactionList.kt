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
import graphics.ShimmerBrush
import theme.AppColors

// Placeholder shimmer shown while the transactions are loading
val transactionItemLambda: @Composable (ShimmerBrush) -> Unit = {
    BelnoMexTransactionShimmer(modifier = it, minLines = 5)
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
        // With no progress value the indicator is indeterminate and keeps spinning while this item
        // stays composed; the full-width Row with centre arrangement keeps it centred across the
        // list, 8dp in from every edge.
        CircularProgressIndicator(color = AppColors.accent)
    }
}
