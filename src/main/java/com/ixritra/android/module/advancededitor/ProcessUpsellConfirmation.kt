package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.Upsell

internal suspend fun EditorViewModel.processUpsellConfirmation(upsell: Upsell) {
    // Suspends until the upsell project is created. No result is checked here.
    upsellProcessor.processUpsellConfirmed(upsell)
}
