/*
 * Lays out the referral screen's content as a stack of blocks: a top banner, the program's title
 * and description, a card with the referral code and its copy and invite actions, the first
 * timeline step, one step per reward, and a card with FAQ and terms links.
 * ReferralContentComposable assembles them from a nullable ReferralProgram and gives each child
 * only the fields and callbacks it needs. Program texts fall back to empty strings, and a null
 * reward list shows no reward steps. Nothing is stored here. Every click goes to a caller-supplied
 * lambda, so the screen decides what copy, invite, claim, FAQ and terms do.
 * ReferralContentComposable emits its blocks without a container of its own, so the caller's
 * layout decides how they stack.
 */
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
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.data.model.memberrefferal.ReferralProgram
import com.ixritra.android.data.model.memberrefferal.ReferralProgram.Reward
import app.referral.ReferralView
import theme.AccentColor
import theme.DescriptionTextColor
import theme.DividerColor
import theme.LabelTextColor
import theme.TitleTextColor
import theme.TitleTextStyle
import java.util.Locale

private val inviteFriendsButtonContentLambda: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.referral_invite_friends_button),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.body1
    )
}

private val copyIconContentLambda = @Composable {
    Image(
        painterResource(R.drawable.ic_copy),
        contentDescription = "Copy Referral Code"
    )
}

@Composable
fun BannerComposable() {
    // The banner spans the full width, and ContentScale.Fit keeps the whole image visible, so its
    // height follows the drawable's aspect ratio and is never cropped.
    Image(
        painter = painterResource(id = R.drawable.bg_member_referral_top_banner),
        contentDescription = "Banner",
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxWidth(),
        alignment = Alignment.Center,
    )
}

@Composable
fun GeneralFaqComposable(
    elevation: Float,
    onClickFaq: () -> Unit,
    onClickTerms: () -> Unit
) {
    // The card uses the same 8 dp corners and the same caller-supplied elevation as the invite
    // card. Its 40 dp bottom padding leaves space below the last block of the screen.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 40.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = elevation.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each entry is a full-width tappable row, and the divider between the two rows keeps
            // them visually separate inside the one card.
            ReferralFaqAndTermComposable(R.string.referral_how_does_it_work, onClickFaq)
            Divider( // Horizontal line
                modifier = Modifier.fillMaxWidth(fraction = 1f), color = DividerColor, thickness = 1.dp
            )
            ReferralFaqAndTermComposable(R.string.referral_terms_and_conditions, onClickTerms)
        }
    }
}


@Composable
fun ProgramDescriptionsComposable(program: ReferralProgram?) {
    // A null program or a missing field gives an empty string, so the Text nodes still render but
    // show nothing instead of being left out.
    val referralProgramInviteTitle: String = program?.referralProgramInviteTitle ?: ""
    val referralProgramInviteDescription =
        program?.referralProgramDetails?.referralProgramInviteDescription ?: ""

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = referralProgramInviteTitle,
            style = TitleTextStyle.copy(color = TitleTextColor, fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
        )

        Text(
            text = referralProgramInviteDescription,
            color = DescriptionTextColor,
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun ReferralContentComposable(
    program: ReferralProgram?,
    onClickFaq: () -> Unit,
    onClickTerms: () -> Unit,
    onClickInvite: (ReferralView.ReferralAction.ShareInvite.InviteSource) -> Unit,
    onClickClaimVoucher: (Reward) -> Unit,
    onClickCopyReferralCode: () -> Unit
) {
    // One shared value, so the invite card and the FAQ card cast the same 4 dp shadow. Each
    // Surface converts it with .dp.
    val elevation: Float = 4f

    // Banner
    BannerComposable()

    // Program Descriptions
    ProgramDescriptionsComposable(program)

    // Send Invite Card
    SendInviteCardComposable(elevation, program, onClickCopyReferralCode, onClickInvite)

    // First Step (Upper part)
    ReferralFirstStepComposable(program?.inviteSent, onClickInvite)

    // Claim Voucher (bottom part)
    val lastIndex = program?.rewards?.lastIndex

    // Only the last reward gets isDone = true, which removes its connecting timeline line and its
    // bottom padding. For example, with three rewards lastIndex is 2, so the rewards at indexes 0
    // and 1 keep their connectors. When rewards is null, lastIndex is null and the loop does not
    // run.
    program?.rewards?.forEachIndexed { index: Int, reward: Reward ->
        ReferralStepComposable(
            data = reward,
            isDone = lastIndex == index,
            onClickInvite = onClickInvite,
            onClickClaimVoucher = onClickClaimVoucher
        )
    }

    // FAQ and Terms and Conditions
    GeneralFaqComposable(elevation, onClickFaq, onClickTerms)
}

/**
 * The screen's entry to ReferralContentComposable, under the names ReferralComposable passes.
 */
@Composable
fun referralContentComposable(
    reward: ReferralProgram?,
    onRefresh: () -> Unit,
    onCopyReferralCode: () -> Unit,
    onShareClicked: (ReferralView.ReferralAction.ShareInvite.InviteSource) -> Unit,
    onClaimClicked: (Reward) -> Unit,
    onCloseClicked: () -> Unit
) = ReferralContentComposable(reward, onRefresh, onCopyReferralCode, onShareClicked, onClaimClicked, onCloseClicked)

// Send Invite Card

@Composable
fun SendInviteCardComposable(
    elevation: Float,
    program: ReferralProgram?,
    onClickCopyReferralCode: () -> Unit,
    onClickInvite: (ReferralView.ReferralAction.ShareInvite.InviteSource) -> Unit
) {
    // The card has horizontal insets but no fillMaxWidth, so its width comes from its content. The
    // full-width invite button and the weighted code row stretch it to the space left between the
    // 16 dp insets.
    Surface(
        modifier = Modifier
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 20.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = elevation.dp
    ) {
        Column(modifier = Modifier) {
            val referralCodeLabel = stringResource(R.string.referral_refer_code_label)
            Text(
                text = referralCodeLabel,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.body2.copy(color = LabelTextColor)
            )

            // The code is shown upper-cased with the device's default locale, so the casing rules
            // follow that locale. A null program or a null code shows an empty string.
            val referralCode = program?.referralCode?.uppercase(Locale.getDefault()) ?: ""

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the code text all the row width not taken by the icon, which
                // pins the icon to the end. The text and the icon call the same copy callback, so
                // tapping either one copies. The "referral_code" test tag lets UI tests find the
                // text.
                Text(
                    text = referralCode,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp)
                        .clickable { onClickCopyReferralCode() }
                        .semantics {
                            testTag = "referral_code"
                        },
                    color = AccentColor,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6
                )

                // The icon button is limited to 24 dp so it lines up with the code text.
                // Color.Unspecified keeps the drawable's own colours instead of tinting it.
                IconButton(
                    onClick = { onClickCopyReferralCode() },
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_copy),
                        contentDescription = "Close",
                        tint = Color.Unspecified,
                    )
                }
            }

            // The button reports InviteSource.InviteFriends, which lets the invite handler tell
            // this entry point apart from the ProgressStep source sent by the timeline icons. With
            // 0 dp elevation it sits flat inside the elevated card.
            Button(
                onClick = {
                    onClickInvite.invoke(
                        ReferralView.ReferralAction.ShareInvite.InviteSource.InviteFriends
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = AccentColor)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_share),
                        contentDescription = "Share",
                        tint = Color.Unspecified,
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                    val inviteFriendsButtonTitle =
                        stringResource(R.string.member_referral_invite_friends_button_title)

                    // Color.Unspecified makes the text fall back to the content colour the Button
                    // provides, and not to a fixed colour.
                    Text(
                        text = inviteFriendsButtonTitle,
                        color = Color.Unspecified,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}


@Composable
fun ReferralFaqAndTermComposable(
    @StringRes stringRes: Int,
    onClick: () -> Unit
) {
    // The weighted text pushes the chevron to the trailing edge and makes the row take the full
    // available width. The clickable modifier sits on the Row itself, so the whole row is the tap
    // target.
    Row(
        modifier = Modifier
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = stringRes),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 14.dp)
        )
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
            contentDescription = "chevron",
            modifier = Modifier
                .padding(horizontal = 16.dp)
        )
    }
}
