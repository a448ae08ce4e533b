/*
 * Defines a composable lambda for one full-width settings row: a globe image, the change-language
 * label, then a trailing arrow icon, all centered vertically inside 14dp of padding.
 */
package com.ixritra.android.page.appsettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import theme.Neutral600
import theme.Neutral800

internal val appSettingsPageLambda: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painterResource(id = R.drawable.ic_global),
            contentDescription = "",
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        // An empty Spacer padded by 2dp on every side takes up 4dp in each direction, which adds
        // that gap between the image's 16dp end padding and the label.
        androidx.compose.foundation.layout.Spacer(Modifier.padding(2.dp))

        // Weight 1f gives the label all the width the image and icon leave over, which pushes the
        // arrow to the row's end.
        Text(
            text = stringResource(R.string.profile_change_language), modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.subtitle2.copy(Neutral800)
        )
        Icon(
            painterResource(id = R.drawable.ic_arrow_right_no_tail),
            contentDescription = "",
            tint = Neutral600,
            modifier = Modifier.alignByBaseline().padding(end = 16.dp),
        )
    }
}
