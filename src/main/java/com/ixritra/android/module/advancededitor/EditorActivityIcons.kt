package com.ixritra.android.module.advancededitor

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import tb.h8_2
import theme.EditorColors

internal object EditorActivityIcons {

    @Composable
    fun EditorActivityIcon() {
        // A null content description keeps this icon out of accessibility announcements.
        Icon(
            imageVector = h8_2.N(),
            contentDescription = null,
            tint = EditorColors.iconTint
        )
    }
}
