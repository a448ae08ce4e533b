package com.ixritra.android.page.profile.globalshippingcredits.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.ixritra.android.R
import theme.AppColors

/**
 * contentDescription is null, so accessibility services treat this icon as decorative; whatever it
 * means has to be conveyed by text next to it.
 */
val helpIconLambda: @Composable () -> Unit = {
    Icon(
        painterResource(id = R.drawable.ic_help_round),
        contentDescription = null,
        tint = AppColors.accent
    )
}
