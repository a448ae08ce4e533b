/*
 * Gives the profile connect and disconnect buttons their text content as RowScope lambdas, which
 * can be passed straight to a button's row content slot. Both copy the theme's button typography
 * with bold weight and a 24sp line height, and they differ only in string and color.
 */
package com.ixritra.android.page.accountsettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import theme.AppColors

/**
 * White text; the RowScope receiver is what makes Modifier.align with a vertical alignment
 * available here.
 */
val connectButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.profile_connect),
        modifier = Modifier.align(Alignment.CenterVertically),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button.copy(
            color = Color.White,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
    )
}

/**
 * Same layout as the connect content but coloured with AppColors.disconnectText.
 */
val disconnectButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.profile_disconnect),
        modifier = Modifier.align(Alignment.CenterVertically),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button.copy(
            color = AppColors.disconnectText,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
    )
}
