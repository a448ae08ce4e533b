/*
 * Shows the invitation text centred over a sign-in button. The button does no work of its own and
 * only calls the onSignIn callback that the caller passes in.
 */
package com.ixritra.android.page.pblive.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.R

/** The live-album tab for a signed-out user: what live albums are, and the way to sign in. */
@Composable
fun LandingPage(onSignIn: () -> Unit) {
    // fillMaxSize together with the centred arrangement puts the text and button in the middle of
    // the whole tab, with 24dp kept clear on every side.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.pblive_invite_description), textAlign = TextAlign.Center)
        // The top padding spaces the button 16dp below the description.
        Button(onClick = onSignIn, modifier = Modifier.padding(top = 16.dp)) {
            Text(text = stringResource(R.string.login_log_in))
        }
    }
}
