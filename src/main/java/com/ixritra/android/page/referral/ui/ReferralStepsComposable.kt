/*
 * Draws the referral progress timeline: a first step about sharing the code, then one step per
 * reward. Each step is a row with a 64 dp timeline column, holding a vertical connector and a
 * status icon, next to the step's text. Reward steps also show a voucher card and a claim button.
 * The first step's look comes from a nullable invite flag, and reward steps come from RewardState,
 * where ReadyToClaim and Claimed count as reached. Icons of steps not yet reached send
 * InviteSource.ProgressStep to onClickInvite, and the claim button passes its Reward to
 * onClickClaimVoucher.
 */
package com.ixritra.android.page.referral.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixritra.android.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import com.ixritra.android.data.model.memberrefferal.ReferralProgram
import com.ixritra.android.data.model.memberrefferal.RewardState
import app.referral.ReferralView.ReferralAction.ShareInvite.InviteSource
import theme.ClaimButton
import theme.CodeUsedActive
import theme.CodeUsedInactive
import theme.RewardNameTextStyle
import theme.TextPrimary
import theme.TextSecondary
import theme.TimelineActive
import theme.TimelineInactive

private val claimVoucherButtonContentLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.referral_claim_voucher_button),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.body2
    )
}

@Composable
fun ReferralFirstStepComposable(
    isDone: Boolean?,
    onClickInvite: (InviteSource) -> Unit,
) {
    // Only an explicit true selects the "done" texts, so a null value shows the same prompt as
    // false.
    val (title, desc) = if (isDone == true) {
        stringResource(R.string.referral_first_step_done) to stringResource(
            R.string.referral_share_code_get_rewarded,
        )
    } else {
        stringResource(R.string.referral_start_now) to stringResource(
            R.string.referral_share_code_with_friend,
        )
    }

    // IntrinsicSize.Min gives the row its content's height, so the timeline's fillMaxHeight line
    // stretches exactly as tall as the text column next to it.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.height(IntrinsicSize.Min),
    ) {
        ReferralFirstStepTimelineComposable(isDone = isDone, onClickInvite = onClickInvite)

        Column(
            modifier = Modifier.padding(bottom = 20.dp),
        ) {
            Text(
                text = title,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body1,
            )
            Text(
                text = desc,
                color = TextSecondary,
                overflow = TextOverflow.Visible,
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

@Composable
fun ReferralFirstStepTimelineComposable(
    isDone: Boolean?,
    onClickInvite: (InviteSource) -> Unit,
) {
    Box(
        modifier = Modifier.width(64.dp),
    ) {
        // The reached state shows a checkmark with no inset on an active-coloured line. Otherwise
        // the invite icon is shown with a 1 dp horizontal inset on an inactive line.
        val (bg, iconPadding, iconRes) = if (isDone == true) {
            Triple(
                TimelineActive,
                0f,
                R.drawable.ic_green_gradient_checkmark,
            )
        } else {
            Triple(
                TimelineInactive,
                1f,
                R.drawable.ic_referral_invite,
            )
        }

        // A 4 dp-wide Divider with fillMaxHeight serves as the vertical connector, inset 10 dp at
        // the top and bottom and centred in the column. The Image is drawn after it, so the icon
        // sits on top of the line.
        Divider(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.Center)
                .padding(vertical = 10.dp)
                .width(4.dp),
            color = bg,
        )

        // Clicks are enabled only when isDone is exactly false. A null value, such as when the
        // program is null, shows the invite icon but does not react to taps.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = iconPadding.dp)
                .align(Alignment.TopCenter)
                .clickable(enabled = isDone == false) { onClickInvite(InviteSource.ProgressStep) },
        )
    }
}

@Composable
fun ReferralStepComposable(
    data: ReferralProgram.Reward,
    isDone: Boolean,
    onClickInvite: (InviteSource) -> Unit,
    onClickClaimVoucher: (ReferralProgram.Reward) -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.height(IntrinsicSize.Min),
    ) {
        ReferralTimelineComposable(
            reward = data,
            isDone = isDone,
            onClickInvite = onClickInvite,
        )

        // The last step has no bottom padding, and its timeline draws no connector, so the
        // timeline ends at this step.
        val bottomPadding = if (isDone) 0.dp else 16.dp

        // weight(1f) gives the voucher column all the row width left after the fixed 64 dp
        // timeline.
        ReferralVoucherComposable(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = bottomPadding),
            data = data,
            onClickClaimVoucher = onClickClaimVoucher,
        )
    }
}

@Composable
fun ReferralTimelineComposable(
    reward: ReferralProgram.Reward,
    isDone: Boolean,
    onClickInvite: (InviteSource) -> Unit,
) {
    Box(
        modifier = Modifier.width(64.dp),
    ) {
        val bg: Color
        val iconPadding: Float
        val iconRes: Int
        val enable: Boolean
        // ReadyToClaim and Claimed count as reached: they show a checkmark that cannot be clicked.
        // Every other state, Active included, shows a tappable invite icon.
        when (reward.state) {
            RewardState.ReadyToClaim,
            RewardState.Claimed,
            -> {
                bg = TimelineActive
                iconPadding = 0f
                iconRes = R.drawable.ic_green_gradient_checkmark
                enable = false
            }

            else -> {
                bg = TimelineInactive
                enable = true
                iconPadding = 1f
                iconRes = R.drawable.ic_referral_invite
            }
        }

        // The last step leaves out the connector, so no line runs below the final icon.
        if (!isDone) {
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center)
                    .padding(vertical = 10.dp)
                    .width(4.dp),
                color = bg,
            )
        }

        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = iconPadding.dp)
                .align(Alignment.TopCenter)
                .clickable(enabled = enable) { onClickInvite(InviteSource.ProgressStep) },
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ReferralVoucherComposable(
    modifier: Modifier,
    data: ReferralProgram.Reward,
    onClickClaimVoucher: (ReferralProgram.Reward) -> Unit,
) {
    var title: String
    var desc: String
    var color: Color
    // The active background is the default; only Claimed and the fallback branch replace it.
    var bgRes: Int = R.drawable.bg_referral_voucher_active

    // Active and ReadyToClaim differ only in their texts. Claimed reuses the ReadyToClaim texts
    // with the claimed background. Every other state falls to the inactive colour and background
    // with the Active texts.
    when (data.state) {
        RewardState.Active -> {
            color = CodeUsedActive
            desc = stringResource(R.string.referral_mission_complete_when_use_code)
            title = stringResource(R.string.referral_refer_friends, data.quotaToUnlock)
        }

        RewardState.ReadyToClaim -> {
            color = CodeUsedActive
            desc = stringResource(R.string.referral_claim_reward_now)
            title = stringResource(R.string.referral_have_great_friends, data.quotaToUnlock)
        }

        RewardState.Claimed -> {
            color = CodeUsedActive
            desc = stringResource(R.string.referral_claim_reward_now)
            title = stringResource(R.string.referral_have_great_friends, data.quotaToUnlock)
            bgRes = R.drawable.bg_referral_voucher_claimed
        }

        else -> {
            color = CodeUsedInactive
            desc = stringResource(R.string.referral_mission_complete_when_use_code)
            title = stringResource(R.string.referral_refer_friends, data.quotaToUnlock)
            bgRes = R.drawable.bg_referral_voucher_inactive
        }
    }

    // The format gets quota first, then quotaToUnlock, for example 2 and 5, so the line shows
    // progress toward the unlock count.
    val codeUsed = stringResource(R.string.referral_code_used, data.quota, data.quotaToUnlock)

    // A count above 1 adds a multiplier, for example promotionName "Voucher" with a count of 3
    // becomes "Voucher x 3". A count of 1 or less shows the name alone.
    val rewardName = if (data.rewardVoucherCount > 1) {
        "${data.promotionName} x ${data.rewardVoucherCount}"
    } else data.promotionName

    Column(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.padding(end = 8.dp),
        ) {
            Text(
                text = title,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body1,
            )
            Text(
                text = codeUsed,
                color = color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body2,
            )
            Text(
                text = desc,
                color = TextSecondary,
                style = MaterialTheme.typography.body2,
            )
        }

        Box(
            modifier = Modifier
                .padding(top = 8.dp, end = 16.dp, bottom = 8.dp)
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
        ) {
            // The background keeps a 4.29:1 ratio at full width, for example about 70 dp tall at
            // 300 dp wide. Crop fills that box without distorting the image.
            Image(
                painter = painterResource(bgRes),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .aspectRatio(4.29f)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            // The reward name is centred over the background, inset 40 dp on each side, and cut to
            // two lines with an ellipsis so it stays inside the voucher art.
            Text(
                text = rewardName,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 40.dp, vertical = 12.dp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = RewardNameTextStyle.copy(color = TextPrimary, fontWeight = FontWeight.Bold),
            )
        }

        // Claimed rewards have no button. For the other states the button is shown but enabled
        // only for ReadyToClaim, so Active and inactive rewards display it greyed out.
        if (data.state != RewardState.Claimed) {
            Button(
                onClick = { onClickClaimVoucher(data) },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(40.dp)
                    .fillMaxWidth()
                    .padding(end = 16.dp)
                    .semantics {
                        testTag = "claim_voucher"
                        // This exposes the "claim_voucher" tag as a resource id, so test tools
                        // outside Compose can find the button.
                        testTagsAsResourceId = true
                    },
                enabled = data.state == RewardState.ReadyToClaim,
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = ClaimButton),
            ) {
                Text(text = stringResource(R.string.referral_claim_voucher))
            }
        }
    }
}
