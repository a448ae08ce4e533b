/*
 * Draws the header for product results: a full-width 48dp bar in the separator color, holding a
 * bold string resource in the subtitle1 style, aligned to the start and centered vertically.
 */
package com.ixritra.android.page.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import theme.HeaderTextColor
import theme.SeparatorColor

@Composable
internal fun ProductHeaderLambda() {
    // Padding comes after background in the modifier chain, so the color fills the whole 48dp bar
    // while the text sits 16dp from the start edge, leaving it 32dp of height.
    Box(
        modifier = Modifier.fillMaxWidth().height(48.dp).background(SeparatorColor)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The theme's subtitle1 style is copied so that only the color and weight change.
        Text(
            text = stringResource(R.string.search_screen_product_header),
            style = MaterialTheme.typography.subtitle1.copy(
                color = HeaderTextColor,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
