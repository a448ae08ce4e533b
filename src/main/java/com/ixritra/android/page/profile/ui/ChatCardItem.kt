/*
 * Draws a tappable elevated card as one row: a chat image, a label that takes the spare width, and
 * a trailing arrow icon.
 */
package com.ixritra.android.page.profile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.main.observers.ResultEvent
import theme.AppColors
import com.ixritra.android.R

/**
 * The Material Card overload that takes onClick is marked experimental, so this opt-in is needed.
 * The caller supplies the shape and modifier, so the card's size and corners are set from outside.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun chatCardItem(text: String, shape: Shape, modifier: Modifier, onCardClick: () -> Unit, chatViewState: ResultEvent) = Card(
    onClick = onCardClick,
    modifier = modifier,
    shape = shape,
    backgroundColor = MaterialTheme.colors.surface,
    elevation = 3.dp,
) {
    // SpaceBetween keeps the chat image at the start and the arrow at the end, and vertical
    // centering lines up items of different heights.
    Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Image(painter = painterResource(id = R.drawable.ic_line_chat), contentDescription = "")
        // Padding of 2dp on each side of an empty Spacer leaves a 4dp gap between the image and
        // the label.
        Spacer(modifier = Modifier.padding(2.dp))
        // A weight of 1f with fill set to true gives the label all the width the two icons leave,
        // so a long label wraps instead of pushing the arrow out of the row.
        Text(text = text, modifier = Modifier.weight(1f, true), style = MaterialTheme.typography.subtitle1.copy(color = AppColors.textColor))
        Icon(painter = painterResource(id = R.drawable.ic_arrow_right_no_tail), contentDescription = "", modifier = Modifier.alignByBaseline(), tint = AppColors.iconTint)
    }
}
