/*
 * Provides composables for the share-it section. One forwards a brush to ShareItSectionShimmer,
 * one places a ShimmerLayout built on it over a white Box, and one shows a DorviRiaItem with fixed
 * sample text and a no-op click.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.ixritra.android.widgets.compose.ShimmerLayout

internal val shareItSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    ShareItSectionShimmer(shimmerBrush)
}

internal val shareItShimmerLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(Color.White)
    ) {
        // Passes a 196 height and the brush lambda as content, whereas the carousel sets a width
        // and a shape.
        ShimmerLayout(height = 196, content = shareItSectionLambda)
    }
}

internal val shareItItemLambda: @Composable () -> Unit = {
    DorviRiaItem(
        title = "Untitled Project 2022-02-22 22:22:02",
        thumbnailUrl = "somerandomurl.com",
        onItemClick = {}
    )
}
