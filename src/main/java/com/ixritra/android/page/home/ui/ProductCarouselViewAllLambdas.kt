/*
 * Builds Flash Sale screen pieces on a Material Scaffold. One scaffold pairs the top bar with the
 * flashSale list, and the other pairs an identical top bar with a ShimmerLayout placeholder. All
 * back, click and end-of-scroll callbacks are no-ops.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import com.ixritra.android.widgets.compose.PBTopAppBar
import com.ixritra.android.widgets.compose.ShimmerLayout

internal val productCarouselViewAllLambda: @Composable (Brush) -> Unit = { brush ->
    productCarouselViewAllShimmer(
        brush
    )
}

/**
 * The PaddingValues argument is unused. ShimmerLayout gets a 1080 width and
 * productCarouselViewAllLambda, which forwards any brush it receives to
 * productCarouselViewAllShimmer.
 */
internal val shimmerPlaceholderLambda: @Composable (PaddingValues) -> Unit = {
    ShimmerLayout(width = 1080, shape = productCarouselViewAllLambda)
}

internal val scaffoldTopBarLambda: @Composable () -> Unit = {
    PBTopAppBar(text = "Flash Sale", onButtonClicked= {})
}

/**
 * The Scaffold's padding is ignored here too.
 */
internal val scaffoldBodyLambda: @Composable (PaddingValues) -> Unit = {
    productCarouselAllList(
        viewAllState = flashSale,
        onViewAllCarouselClicked = { _, _ -> },
        onEndOfScroll = {}
    )
}

/**
 * Shows the loaded flashSale list, not a shimmer; the placeholder version is
 * flashSaleShimmerScaffoldLambda.
 */
internal val scaffoldBodyShimmerLambda: @Composable () -> Unit = {
    Scaffold(topBar = scaffoldTopBarLambda, content = scaffoldBodyLambda)
}

internal val flashSaleTopBarLambda: @Composable () -> Unit = {
    PBTopAppBar(text = "Flash Sale", onButtonClicked= {})
}

internal val flashSaleShimmerScaffoldLambda: @Composable () -> Unit = {
    Scaffold(topBar = flashSaleTopBarLambda, content = shimmerPlaceholderLambda)
}
