package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.Upsell

internal suspend fun EditorViewModel.processUpsellConfirmation(upsell: Upsell) {
    // Suspends until applyUpsell returns. No result is checked here.
    upsellProcessor.applyUpsell(upsell)
}
