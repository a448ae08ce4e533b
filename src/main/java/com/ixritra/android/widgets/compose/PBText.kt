package com.ixritra.android.widgets.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle

/**
 * Text drawn in one of the app's text styles (theme.*), which carries font, size and colour.
 */
@Composable
fun PBText(text: String, typography: TextStyle, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = typography)
}

/**
 * A decorative image from a drawable resource (see [PainterResources]).
 */
@Composable
fun PBImageView(@DrawableRes paintRes: Int, modifier: Modifier = Modifier) {
    Image(painter = painterResource(paintRes), contentDescription = null, modifier = modifier)
}
