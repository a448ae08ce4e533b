/*
 * Draws the body of the referral screen from the view model's observed state: a small loader while
 * the state is Idle, the referral content once it is Loaded, and nothing otherwise. Each user
 * callback of the loaded content is turned into a single ReferralAction dispatched back to the
 * view model. The JvmName annotation makes the JVM class holding these top-level functions
 * ReferralActivityKt.
 */
@file:JvmName("ReferralActivityKt")

package com.ixritra.android.page.referral

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.referral.ReferralView
import app.referral.ReferralView.ReferralAction
import app.referral.ReferralView.ReferralState
import com.ixritra.android.page.referral.ui.LottieRefreshIndicator as ReferralLoader
import com.ixritra.android.page.referral.ui.referralContentComposable

@Composable
fun ReferralComposable(viewModel: ReferralView?) {
    // The scroll position is remembered across recompositions, so refreshing the state does not
    // reset it.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentHeight()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null view model, or before the state has any value, observeAsState yields null
        // and the else branch leaves the column empty.
        val state = viewModel?.state?.observeAsState()
        val value = state?.value
        when (value) {
            ReferralState.Idle -> {
                // The loader is 48dp in total, and the 8dp padding is applied inside that size,
                // leaving 32dp for the indicator itself.
                ReferralLoader(
                    modifier = Modifier
                        .size(48.dp)
                        .padding(8.dp)
                )
            }

            is ReferralState.Loaded -> {
                // Every callback uses a safe call on the view model, so taps do nothing if no view
                // model was passed in.
                referralContentComposable(
                    reward = value.program,
                    onRefresh = {
                        viewModel?.dispatch(ReferralAction.Refresh)
                    },
                    onCopyReferralCode = {
                        viewModel?.dispatch(ReferralAction.Back)
                    },
                    onShareClicked = {
                        viewModel?.dispatch(ReferralAction.ShareInvite(it))
                    },
                    onClaimClicked = {
                        viewModel?.dispatch(ReferralAction.ClaimReward(it))
                    },
                    onCloseClicked = {
                        viewModel?.dispatch(action = ReferralAction.Close)
                    }
                )
            }

            else -> {}
        }
    }
}
