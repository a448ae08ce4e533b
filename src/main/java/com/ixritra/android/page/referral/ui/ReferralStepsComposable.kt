package com.ixritra.android.page.referral.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R

/**
 * The RowScope receiver matches Row-based content slots such as a button's. Being top-level, one
 * instance is shared.
 */
private val claimVoucherButtonContentLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.referral_claim_voucher_button),
        color = Color.f,
        fontWeight = FontWeight.i,
        style = MaterialTheme.typography.body2
    )
}
