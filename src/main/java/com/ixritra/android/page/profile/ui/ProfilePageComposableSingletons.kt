/*
 * Holds two composable lambdas with a RowScope receiver. Each one centres a single 16sp h6 label
 * across the full width, with 16dp of vertical padding. The two differ only in their string
 * resource and text colour. Both are built once when the object is first used, so every read
 * returns the same lambda instance.
 */
package com.ixritra.android.page.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import theme.AppColors

object ProfilePageComposableSingletons {
    @JvmField
    val logInButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // The 16dp padding sits on the Text, not on the Row, so it sets the content's height.
            // The fontSize argument takes precedence over any size in h6; copy only replaces the
            // colour.
            Text(
                text = stringResource(R.string.profile_log_in),
                modifier = Modifier.padding(vertical = 16.dp),
                fontSize = 16.sp,
                style = MaterialTheme.typography.h6.copy(color = AppColors.PrimaryText)
            )
        }
    }

    @JvmField
    val logOutButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // This uses the same layout as logInButtonContent, so a layout change has to be made
            // in both places.
            Text(
                text = stringResource(R.string.profile_log_out),
                modifier = Modifier.padding(vertical = 16.dp),
                fontSize = 16.sp,
                style = MaterialTheme.typography.h6.copy(color = AppColors.LogOutText)
            )
        }
    }
}
