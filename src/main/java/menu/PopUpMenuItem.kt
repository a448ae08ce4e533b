package menu

import androidx.annotation.DrawableRes

/**
 * One entry of a tool's pop-up menu: the id its click reports, its icon and its label.
 */
data class PopUpMenuItem(val id: Int, @DrawableRes val iconRes: Int, val text: String)
