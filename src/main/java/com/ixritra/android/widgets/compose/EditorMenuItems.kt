package com.ixritra.android.widgets.compose

import androidx.compose.ui.graphics.Color

/** An entry of the editor's pop-up menu, drawn in the default menu colour. */
data class MenuItem(val iconRes: Int, val text: String)

/** An entry of the editor's pop-up menu, drawn in [color]. */
data class MenuItemColor(val iconRes: Int, val text: String, val color: Color)
