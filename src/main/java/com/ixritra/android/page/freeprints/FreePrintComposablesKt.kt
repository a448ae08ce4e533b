/*
 * Jetpack Compose UI for the free-prints feature: a tappable card showing the remaining free-print
 * count, and a modal welcome dialog with two layouts chosen by an entitlement flag. Both build
 * styled text with annotated strings. The card uses buildLabelText to colour the count differently
 * from its label. The dialog uses BoldSpecificTexts to bold the trailing part of a sentence.
 * Nothing here holds state: every value arrives as a parameter, and user actions leave only
 * through the caller's lambdas, goToFreePrintsHomePage and dismissDialog.
 */
package com.ixritra.android.page.freeprints

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.ixritra.android.R
import com.ixritra.android.page.profile.ui.cardShape

import theme.AppFonts
import theme.ColorTokens

/**
 * Shows normalText followed by boldText as one Text, with only the boldText part in bold weight;
 * the entitled dialog uses it to stress the monthly credit line.
 */
@Composable
fun BoldSpecificTexts(
    modifier: Modifier,
    normalText: String,
    boldText: String,
    style: TextStyle
) {
    val textToShow = normalText + boldText
    // indexOf returns the first match in the joined string, so the bold range starts at
    // normalText.length unless boldText also occurs inside normalText, in which case that earlier
    // copy is bolded. An empty boldText gives index 0 and an empty range, so nothing is bold.
    val startRange = textToShow.indexOf(boldText)
    // Example: normalText "Thanks " (7 chars) and boldText "4 prints" (8 chars) give start 7 and
    // end 15, an end-exclusive range covering exactly the second part.
    val endRange = startRange + boldText.length
    // A single span is enough: text outside the range keeps the weight from the style passed in.
    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(fontWeight = FontWeight.Bold),
            startRange, endRange
        )
    )
    Text(
        text = AnnotatedString(textToShow, ranges),
        modifier = modifier,
        style = style
    )
}

/**
 * Summary card that forwards every tap to goToFreePrintsHomePage. The opt-in is needed because the
 * Material Card overload taking onClick is marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FreePrintsCardView(
    remainingFreePrints: String,
    shape: RoundedCornerShape = cardShape,
    goToFreePrintsHomePage: () -> Unit
) {
    // remainingFreePrints is shown as given, with no parsing, so whatever string the caller
    // passes, including an empty one, appears after the label. The ": " separator is appended here
    // rather than coming from the resource.
    val titleText =
        buildLabelText(
            stringResource(R.string.free_prints) + ": ",
            remainingFreePrints
        )
    val cardBackgroundColor = MaterialTheme.colors.surface
    Card(
        onClick = { goToFreePrintsHomePage.invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .semantics {
                // Fixed test tag so UI tests can find and click the card.
                testTag = "free_prints_clicked"
            },
        shape = shape,
        backgroundColor = cardBackgroundColor,
        elevation = 3.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all width left after the icon, which keeps the
            // arrow at the right edge even when the label is long.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = titleText,
                    style = MaterialTheme.typography.body1.copy(color = ColorTokens.TextPrimary)
                )
                Spacer(
                    modifier = Modifier
                        .height(2.dp)
                )
            }
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                modifier = Modifier.alignByBaseline(),
                tint = ColorTokens.IconTint
            )
        }
    }
}

/**
 * Modal welcome dialog. isEntitled picks between two layouts. The loyalty layout has a title, a
 * bolded monthly credit, a promo-code note, a button and a terms line. The reward layout has a
 * headline, the credited amount and a redeem button. In both layouts, entitledCredits is inserted
 * into a format string.
 */
@Composable
fun FreePrintsWelcomeDialog(isEntitled: Boolean, entitledCredits: String, dismissDialog: () -> Unit) {

    // onDismissRequest does nothing, so back presses and taps outside do not close the dialog. The
    // only exit offered from inside is a button that calls dismissDialog.
    Dialog(onDismissRequest = {  }) {
        // fillMaxWidth(0.9f) takes 90% of the available width. The clip comes before the
        // background, so the dialog colour is drawn inside the 10dp rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .clip(RoundedCornerShape(10.dp))
                .background(ColorTokens.DialogBackground),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // FillWidth scales the header picture to the column width and keeps its aspect ratio,
            // so its height follows the image.
            Image(
                painter = painterResource(R.drawable.bg_freeprints_dialog_welcome_back_top_pic),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )

            if(isEntitled) {
                val sorryVoucherExpiredText = stringResource(R.string.freeprints_dialog_get_rewarded)
                Text(
                    text = sorryVoucherExpiredText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 10.dp),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp,
                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                )

                // The trailing space keeps the normal and bold parts from running together once
                // BoldSpecificTexts joins them.
                val youHaveBeenEntitledText = stringResource(R.string.freeprints_dialog_special_thanks_for_loyalty) + " "
                // entitledCredits fills the resource's format argument, and the resulting text
                // becomes the bold part.
                val credits = stringResource(
                    R.string.freeprints_dialog_free_4R_photo_prints_every_month,
                    entitledCredits
                )
                BoldSpecificTexts(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 40.dp),
                    normalText = youHaveBeenEntitledText,
                    boldText = credits,
                    style = MaterialTheme.typography.body1.copy(
                        color = Color.Black,
                        textAlign = TextAlign.Center
                    )
                )

                val noPromoCodeNeeded = stringResource(R.string.freeprints_dialog_no_promo_code_needed)
                Text(
                    text = noPromoCodeNeeded,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 40.dp),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                    style = MaterialTheme.typography.body1.copy(color = ColorTokens.TextPrimary)
                )

                // A height of 70dp with 15dp padding on each side leaves a 40dp-tall pill. The
                // clip follows the padding, so the gradient and the click area are both limited to
                // that inset pill. The 50dp radius exceeds half of 40dp, so the ends are fully
                // rounded.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .padding(15.dp)
                        .clip(RoundedCornerShape(50.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(ColorTokens.GradientStart, ColorTokens.Highlight)
                            )
                        )
                        .clickable {
                            // This button's only action is to call dismissDialog.
                            dismissDialog.invoke()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.home_discover_view_more),
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Center),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body1
                    )
                }

                // Terms line in the secondary colour and body2 style; its bottom padding closes
                // off the dialog.
                val tncsAppliedText = stringResource(R.string.freeprints_dialog_tnc_applied)
                Text(
                    text = tncsAppliedText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 17.dp),
                    color = ColorTokens.TextSecondary,
                    fontFamily = AppFonts.Primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                )

            } else {
                // Headline of the non-entitled layout, in bold h5 with the primary app font and a
                // 36sp line height.
                val winBackGreatOfferText = stringResource(R.string.freeprints_dialog_your_reward_is_here)
                Text(
                    text = winBackGreatOfferText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFonts.Primary,
                        lineHeight = 36.sp
                    ),
                )

                // The same entitledCredits value is formatted into this message as the amount
                // credited.
                val haveCreditedToYourAccountText = stringResource(
                    R.string.freeprints_dialog_freeprints_have_been_credited_to_your_account,
                    entitledCredits
                )

                Text(
                    text = haveCreditedToYourAccountText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                    style = MaterialTheme.typography.body1.copy(color = ColorTokens.TextPrimary)
                )

                // Same pill button as in the entitled branch, but the 16dp padding leaves 70 − 32
                // = 38dp of visible height.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .padding(16.dp)
                        .clip(RoundedCornerShape(50.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(ColorTokens.GradientStart, ColorTokens.Highlight)
                            )
                        )
                        .clickable {
                            // Calls dismissDialog, the same callback used by the other branch's
                            // button.
                            dismissDialog.invoke()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.freeprints_dialog_redeem_now),
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Center),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body1
                    )
                }

            }
        }
    }
}

/**
 * Builds the card title: stringConstant in the primary text colour, followed by
 * inputStringVariable in the highlight colour, both semi-bold.
 */
@Composable
fun buildLabelText(stringConstant: String, inputStringVariable: String): AnnotatedString {
    val stringBuilder: AnnotatedString.Builder = AnnotatedString.Builder()
    val regularStyle = SpanStyle(fontWeight = FontWeight.SemiBold, color = ColorTokens.TextPrimary)
    // Each pushStyle is matched by a pop. The pop ends the first span before the value is
    // appended; without it, the label span would also cover the value.
    stringBuilder.pushStyle(regularStyle)
    stringBuilder.append(stringConstant)
    stringBuilder.pop()

    val regularStyle1 = SpanStyle(fontWeight = FontWeight.SemiBold, color = ColorTokens.Highlight)
    stringBuilder.pushStyle(regularStyle1)
    stringBuilder.append(inputStringVariable)
    stringBuilder.pop()

    // Example: "Free prints: " (13 chars) plus "3" yields one string with a primary-colour span
    // over 0–13 and a highlight span over 13–14.
    return stringBuilder.toAnnotatedString()
}
