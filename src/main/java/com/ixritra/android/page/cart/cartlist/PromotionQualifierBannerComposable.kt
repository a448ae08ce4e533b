package com.ixritra.android.page.cart.cartlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R

/**
 * Call-to-action label for the promotion qualifier banner, drawn in white.
 */
val lambda: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.cart_promotion_qualifier_banner_cta), color = Color.White)
}
