/*
 * Shows the refer-and-earn block as a full-width, shadowed surface that runs onClick when tapped.
 * Its content comes from a shared composable singleton. It has margins on the start, top and end
 * only.
 */
package com.ixritra.android.page.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp

@Composable
fun ReferEarnSection(onClick: () -> Unit) {
    // Padding comes first in the chain, so the 16dp margin lies outside both the shadow and the
    // clickable area.
    Surface(modifier = Modifier
        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
        .fillMaxWidth()
        .shadow(3.dp, shape = RoundedCornerShape(8.dp))
        .semantics(mergeDescendants = false) { testTag = "refer_and_earn_clicked" }
        .clickable {
            onClick()
        }, content = ReferEarnSectionComposableSingletons.referEarnContent)
}
