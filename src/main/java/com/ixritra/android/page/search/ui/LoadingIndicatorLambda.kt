/*
 * Draws one progress spinner in the theme's progress color, inside a full-width row padded 8dp on
 * every side.
 */
package com.ixritra.android.page.search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.ProgressColor

@Composable
internal fun LoadingIndicatorLambda() {
    // Because the row fills the width and uses Center arrangement, the spinner stays horizontally
    // centered at any width.
    Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) { CircularProgressIndicator(color = ProgressColor) }
}
