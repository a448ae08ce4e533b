package com.ixritra.android.page.freeprints.transactions

import androidx.compose.runtime.Composable
import content.ContentParams

/**
 * Shows ten shimmer placeholder rows, passing the content params through.
 */
val historyActivityLambda: @Composable (ContentParams) -> Unit = {
    freePrintsTransactionShimmer(it, count = 10)
}
