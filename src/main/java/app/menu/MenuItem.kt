/*
 * Entry in a menu with optional text, icon resource and click action.
 */
package app.menu

import androidx.annotation.DrawableRes

data class MenuItem(
    val text: String?,
    @DrawableRes val icon: Int?,
    val onClickListener: (() -> Unit)?
)
