/*
 * Keeps the details page's composable content as top-level vals, so each lambda is built once and
 * callers pass the same instance into a slot. The content is a shimmer placeholder drawn with the
 * caller's brush and three row-scoped button labels read from string resources.
 */
package com.ixritra.android.page.dorviria.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R
import com.ixritra.android.page.home.ui.ProjectShimmer
import theme.AccentColor
import theme.AppFontFamily
import theme.ButtonTextColor
import androidx.compose.ui.text.font.FontWeight

/**
 * ProjectShimmer does the drawing, and the brush passed in decides how the placeholder looks.
 */
val brushContentLambda: @Composable (Brush) -> Unit = { brush -> ProjectShimmer(brush) }

/**
 * Only this label uses AccentColor. The buy and share labels use ButtonTextColor, and all three
 * share the same font, weight and typography.
 */
val previewButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.dorviria_button_preview),
        color = AccentColor,
        fontWeight = FontWeight.Bold,
        fontFamily = AppFontFamily,
        style = MaterialTheme.typography.body1
    )
}

val buyThisButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.dorviria_button_buy_this),
        color = ButtonTextColor,
        fontWeight = FontWeight.Bold,
        fontFamily = AppFontFamily,
        style = MaterialTheme.typography.body1
    )
}

val shareBookButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.dorviria_button_share_book),
        color = ButtonTextColor,
        fontWeight = FontWeight.Bold,
        fontFamily = AppFontFamily,
        style = MaterialTheme.typography.body1
    )
}
