/*
 * Draws ten transaction shimmer placeholder rows painted with the supplied brush.
 */
package com.ixritra.android.page.freeprints.transactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

val historyActivityLambda: @Composable (Brush) -> Unit = {
    FreePrintsTransactionShimmer(it, count = 10)
}
