package com.ixritra.android.page.cart.cartlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R

/**
 * Icon slot for the free shipping banner.
 */
val bannerIconLambda: @Composable (String) -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_free_shipping),
        contentDescription = ""
    )
}

/**
 * The RowScope receiver is needed for alignByBaseline, which lines this label up with its row
 * siblings.
 */
val bannerButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cart_free_shipping_browse_products),
        modifier = Modifier.alignByBaseline(),
        style = MaterialTheme.typography.body1.copy(color = Color.White, fontWeight = FontWeight.Bold)
    )
}
