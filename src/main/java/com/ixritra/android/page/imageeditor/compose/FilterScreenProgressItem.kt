/*
 * Supplies one lazy-list item: a circular progress indicator in the app's progress color, centered
 * in a fixed 64 by 74 dp box.
 */
package com.ixritra.android.page.imageeditor.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

internal object FilterScreenProgressItem {

    /**
     * Stored as a lambda so it can be passed directly as a LazyItemScope item content block.
     */
    val instance: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .width(64.dp)
                .height(74.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = AppColors.progressIndicator)
        }
    }

}
