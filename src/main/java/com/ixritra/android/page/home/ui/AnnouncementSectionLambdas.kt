/*
 * Adapts AnnouncementShimmer to a composable lambda taking a Brush, painting that brush as its
 * background modifier.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

internal val announcementSectionLambda: @Composable (Brush) -> Unit = { brush ->
    AnnouncementShimmer(Modifier.background(brush))
}
