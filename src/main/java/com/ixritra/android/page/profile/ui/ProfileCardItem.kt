/*
 * Draws one tappable card row. The caller supplies the label, corner shape and modifier, and the
 * card adds the surface colour and a 3dp elevation. A tap anywhere on the card runs onCardClick.
 * Inside, a row shows the label filling the width, followed by a right-arrow icon.
 */
package com.ixritra.android.page.profile.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import theme.CardIconColor
import theme.CardTextColor

/**
 * The opt-in is required because the Material Card overload that takes onClick is marked
 * ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProfileCardItem(stringResource: String,
                    shape: RoundedCornerShape, modifier: Modifier,
                    onCardClick: () -> Unit) {
    Card(
        onClick = {
            onCardClick()
        },
        modifier = modifier,
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 with fill gives the text all the width the icon leaves free, so a long
            // label wraps instead of pushing the arrow out of the row.
            Text(
                modifier = Modifier
                    .weight(1F, fill = true),
                text = stringResource,
                style = MaterialTheme.typography.body1.copy(color = CardTextColor)
            )
            Icon(
                modifier = Modifier.align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                tint = CardIconColor
            )
        }
    }
}
