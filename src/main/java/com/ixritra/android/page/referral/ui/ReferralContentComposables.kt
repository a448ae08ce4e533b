package com.ixritra.android.page.referral.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R

/**
 * The RowScope receiver lets this lambda fill a Row-based content slot such as a button's. Keeping
 * it top-level shares one instance across recompositions.
 */
private val inviteFriendsButtonContentLambda: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.referral_invite_friends_button),
        color = Color.f,
        fontWeight = FontWeight.i,
        style = MaterialTheme.typography.body1
    )
}

/**
 * With no receiver, this lambda fits any plain composable slot, not only Row content.
 */
private val copyIconContentLambda = @Composable {
    Image(
        painterResource(R.drawable.ic_copy),
        contentDescription = "Copy Referral Code"
    )
}
