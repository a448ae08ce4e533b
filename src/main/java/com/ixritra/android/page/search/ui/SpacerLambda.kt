/*
 * Adds a fixed 8dp vertical gap. The skeleton list uses it as its first item.
 */
package com.ixritra.android.page.search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SpacerLambda() {
    Spacer(modifier = Modifier.height(8.dp))
}
