/*
 * Draws a full-width row with a centred circular progress spinner in the shared progress colour
 * and 8dp padding, as a loading item in a lazy list. The item scope is passed in and applied with
 * with(scope), so the row is emitted inside that list item.
 */
package com.ixritra.android.page.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.ProgressColor

object LoadingRowLambda {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator(color = ProgressColor)
            }
        }
    }
}
