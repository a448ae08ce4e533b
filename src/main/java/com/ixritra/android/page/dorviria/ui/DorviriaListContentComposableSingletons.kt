/*
 * Keeps the list page's state visuals as top-level composable vals, each built once: a
 * pull-to-refresh indicator, the empty-list action label, a shimmer block for the waiting state
 * and a centered spinner row for loading more. The refresh and shimmer lambdas take their state,
 * size or brush from the caller, so their look is set where they are used.
 */
package com.ixritra.android.page.dorviria.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.page.home.ui.ProjectShimmer
import com.ixritra.android.widgets.compose.LottieRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import theme.AccentColor
import androidx.compose.ui.text.font.FontWeight

/**
 * Passes both arguments unchanged and in the same order to LottieRefreshIndicator.
 */
val refreshIndicatorLambda: @Composable (SwipeRefreshState, Dp) -> Unit =
    { pullRefreshState, indicatorSize ->
        LottieRefreshIndicator(pullRefreshState, indicatorSize)
    }

val emptyStartProjectButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.dorviria_list_empty_start_project),
        color = MaterialTheme.colors.secondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
    )
}

val waitingSectionsItemLambda: @Composable (Brush) -> Unit = { placeholderBrush ->
    Column {
        val maxShimmeringItems = 5

        // Always draws exactly five stacked shimmer rows with 8 dp padding on every side, whatever
        // length the real list turns out to have.
        for (index in 0 until maxShimmeringItems) {
            Box(modifier = Modifier.padding(8.dp)) {
                ProjectShimmer(placeholderBrush)
            }
        }
    }
}

/**
 * The LazyItemScope receiver lets this be given directly as a lazy list item. The full-width Row,
 * with both centered arrangements, puts the spinner in the middle of the row.
 */
val loadingIndicatorItemLambda: @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(color = AccentColor)
    }
}
