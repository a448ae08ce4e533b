/*
 * Draws a "view more" prompt as a centered column: a right-arrow icon inside a circular outline, a
 * gap, then a localized label, all in the theme's primary color. The caller supplies the outer
 * modifier and can tune sizes, arrangement and text style.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixritra.android.R

@Composable
fun ViewMoreComponent(
    modifier: Modifier,
    iconSize: Dp = 24.dp,
    iconPaddingTop: Dp = 6.dp,
    spacerHeight: Dp = 4.dp,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    textStyle: TextStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
) {
    // One color drives the icon tint, the circle border and the text, so all three stay matched
    // under any theme.
    val contentColor = MaterialTheme.colors.primary
    Column(
        verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.semantics { testTag = "view_more" }
    ) {
        // Modifier order matters: size fixes the box at iconSize, the border is drawn at that
        // edge, then padding shrinks the glyph inside it, so the defaults give a 24dp circle
        // around a 12dp arrow.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
            contentDescription = "",
            modifier = Modifier
                .size(iconSize)
                .border(1.dp, contentColor, CircleShape)
                .padding(iconPaddingTop),
            tint = contentColor
        )
        // Padding applies spacerHeight on every side, so the gap is twice spacerHeight: 8dp by
        // default.
        Spacer(modifier = Modifier.padding(spacerHeight))
        Text(
            stringResource(R.string.home_discover_view_more),
            color = contentColor,
            style = textStyle
        )
    }
}
