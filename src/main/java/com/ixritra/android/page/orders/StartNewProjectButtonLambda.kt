/*
 * Renders the bold white "start a new project" label in Material button typography. As an
 * extension on RowScope, it can only be invoked from a row scope, such as a button's content.
 */
package com.ixritra.android.page.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R

object StartNewProjectButtonLambda {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.projects_start_a_new_project),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.button
        )
    }
}
