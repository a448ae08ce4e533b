package com.ixritra.android.widgets.compose

import com.ixritra.android.R

/**
 * Drawables that the Compose screens show through [PBImageView].
 */
object PainterResources {
    val ic_free_prints_illustration = R.drawable.ic_free_prints_illustration
}
