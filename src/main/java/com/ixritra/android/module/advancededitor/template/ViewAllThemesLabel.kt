/*
 * Provides the small bold white label shown inside the template sheet's outlined button, which
 * expands the sheet.
 */
package com.ixritra.android.module.advancededitor.template

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import theme.Color_WHITE

/**
 * It has the RowScope receiver type so it can be passed directly as an OutlinedButton's content.
 */
val ViewAllThemesLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.advanced_editor_template_selection_view_all_themes),
        color = Color_WHITE,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
