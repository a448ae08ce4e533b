package com.ixritra.android.page.deliveryoptions.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R

/**
 * Label slot for the select button, styled from the current theme colours read during composition.
 */
internal val buttonLambda: (@Composable RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.general_select),
        style = TextStyle(
            color = MaterialTheme.colors.onPrimary,
            fontWeight = FontWeight.Bold
        )
    )
}
