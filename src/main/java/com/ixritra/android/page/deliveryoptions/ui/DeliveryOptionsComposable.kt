package com.ixritra.android.page.deliveryoptions.ui

import androidx.compose.material.LocalColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R
import u1.s_2
import y.a0_2
import z1.k_2

/**
 * Label slot for a select button, styled from the current LocalColors read during composition.
 */
private val buttonLambda: (@Composable a0_2.() -> Unit) = {
    Text(
        text = stringResource(R.string.general_select),
        style = s_2(
            color = LocalColors.current.c(),
            fontWeight = k_2.i
        )
    )
}
