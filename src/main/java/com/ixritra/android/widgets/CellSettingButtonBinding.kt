/*
 * Holds typed references to the views of one settings row so callers reach them without lookups.
 * The row's ConstraintLayout stays private and is handed out only through getRoot, as ViewBinding
 * requires.
 */
package com.ixritra.android.widgets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The children of a settings row (cell_setting_button, merged into the row itself). */
class CellSettingButtonBinding(
    private val rootView: ConstraintLayout,
    val arrowImageView: ImageView,
    val bottomBorder: View,
    val buttonTextView: TextView,
    val iconImageView: ImageView,
    val notificationImageView: ImageView,
    val settingSwitch: SwitchCompat,
    val topBorder: View
) : ViewBinding {
    override fun getRoot(): View = rootView
}
