/*
 * Supplies the editor's back-arrow icon, tinted with EditorColors.iconTint and given no content
 * description, so accessibility services treat it as decorative.
 */
package com.ixritra.android.module.advancededitor

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import theme.EditorColors

internal object EditorActivityIcons {

    @Composable
    fun EditorActivityIcon() {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null,
            tint = EditorColors.iconTint
        )
    }
}
