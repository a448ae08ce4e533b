/*
 * A lazy-list item that shows a circular progress indicator centred in a full-width row with 8 dp
 * of padding on every side, tinted with the app's progress colour. It is kept as a ready-made
 * lambda so a list can add it as a trailing item.
 */
package com.ixritra.android.page.freeprints.transactions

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
import theme.AppColors

val historyPageLambda: @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is passed, so the indicator is indeterminate and keeps spinning while
        // the item is shown.
        CircularProgressIndicator(color = AppColors.progressIndicator)
    }
}
