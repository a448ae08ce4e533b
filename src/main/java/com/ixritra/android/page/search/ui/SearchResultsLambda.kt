/*
 * Shows a loading skeleton: an 8dp spacer, then ten shimmer rows drawn with one shared brush, each
 * followed by a 1dp divider.
 */
package com.ixritra.android.page.search.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import theme.SeparatorColor

@Composable
internal fun SearchResultsLambda(brush: Brush) {
    LazyColumn {
        item { SpacerLambda() }
        // The same brush goes to every row, so all ten rows get the same fill.
        items(count = 10) { i ->
            ItemComposableShimmer(brush = brush)
            if (i < 10) {
                Divider(color = SeparatorColor, thickness = 1.dp)
            }
        }
    }
}
