/*
 * Renders the free prints landing page in Jetpack Compose: a top section, a points banner, three
 * month status cells, a list of earn-more actions and a questions list of expandable cards.
 * FreePrintsHomePageTopSection reads the balance, login flag and actions from FreePrintsState and
 * passes plain values down to the child composables. User events travel back up through the
 * caller's lambdas (print, login, history, claim). The only local UI state is the expanded flag of
 * each ExpandableCard and the showMore flag of the questions section. EarnMoreFreePrintsItem is
 * the only code here that starts activities or opens links.
 */
package com.ixritra.android.page.freeprints.ui

import app.support.AppConfig
import app.support.DeepLinkRouter
import app.support.PhotoPickerDates
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import com.ixritra.android.data.model.FreePrintsAction
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import theme.AppTypography as BLTypography
import theme.ColorTokens
import app.main.observers.FreePrintsState

/**
 * Shows a bold balance line and, under it, a message chosen by the balance. With zero points, the
 * message says the reward will be refreshed, using the title and today's ordinal day number
 * formatted by PhotoPickerDates. With any other value, the message gives the points and the days
 * left in the current month.
 */
@Composable
fun FreePrintsBannerSection(
    points: Int,
    title: String?,
) {
    val message: String
    // Only an exact 0 takes the refresh message, so a negative balance falls through to the
    // expiring message.
    message = if (points == 0) {
        stringResource(
            R.string.free_prints_landing_page_reward_will_be_refreshed_in,
            title.orEmpty(),
            PhotoPickerDates.formatNumberWithColor(PhotoPickerDates.getOrdinalNumber(Date())),
        )
    } else {
        // Days left until the end of the current month
        val today = Calendar.getInstance()
        val currentDay = today.get(Calendar.DAY_OF_MONTH)
        // getActualMaximum gives the real length of this month, so February and 30-day months
        // count correctly. For example, on day 10 of a 30-day month the message gets 30 - 10 = 20,
        // and on the last day it gets 0.
        val actualDateDays = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        Log.d("Ohoy", "$actualDateDays, $currentDay  ")
        stringResource(
            R.string.free_prints_landing_page_free_prints_expiring_in,
            points,
            actualDateDays - currentDay,
        )
    }
    // Modifiers apply in order, so the 10/20 dp padding sits outside the card and the shadow and
    // rounded clip follow the padded inner area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 20.dp)
            .shadow(elevation = 20.dp)
            .clip(RoundedCornerShape(10.dp)),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = stringResource(
                    R.string.free_prints_banner_balance,
                    points,
                ),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
                style = MaterialTheme.typography.body1,
                color = ColorTokens.PointsAvailableVariant,
                fontWeight = FontWeight.Bold,
                fontFamily = BLTypography.primaryFontFamily,
            )
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                style = MaterialTheme.typography.body1,
                fontFamily = BLTypography.primaryFontFamily,
            )
        }
    }
}

/**
 * Shows a collapsible question row whose title and plus/minus icon are always visible and whose
 * body text is composed only while expanded. A tap anywhere in the column toggles it.
 */
@Composable
fun ExpandableCard(
    title: String,
    contents: String,
) {
    // The expanded flag is kept per card by remember, starts false and is lost when the card
    // leaves composition, because it is not saved across configuration changes.
    var expanded by remember { mutableStateOf(false) }
    // bottomBorder comes before padding, so the divider spans the full outer bounds, below the 15
    // dp inner padding, and the whole padded area is tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded }
            .bottomBorder(1.dp, color = ColorTokens.Black10)
            .padding(15.dp),
    ) {
        // Header Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title Text
            Text(
                text = title,
                style = BLTypography.body1,
                modifier = Modifier.weight(7f),
                color = Color.Black,
                fontFamily = BLTypography.secondaryFontFamily,
            )
            // The title has weight 7 and the icon weight 1, so the icon always gets one eighth of
            // the row width in either state.
            if (expanded) {
                Icon(
                    painter = painterResource(R.drawable.minus),
                    contentDescription = "",
                    modifier = Modifier.weight(1f),
                    tint = ColorTokens.PointsAvailableVariant,
                )
            } else {
                Icon(
                    painter = painterResource(R.drawable.ic_plus),
                    contentDescription = "",
                    modifier = Modifier.weight(1f),
                    tint = ColorTokens.PointsAvailableVariant,
                )
            }
        }

        // Content (shown when expanded)
        if (expanded) {
            Text(
                text = contents,
                style = BLTypography.body1,
                modifier = Modifier.padding(vertical = 10.dp),
                color = Color.Black,
                fontFamily = BLTypography.secondaryFontFamily,
            )
        }
    }
}

/**
 * Lists the question cards under a bold heading. Five cards are always shown, and twelve more
 * appear after the "view all" text is tapped. Every card except the ones with fixed text puts the
 * title into its string resource.
 */
@Composable
fun FreePrintsHomePageQNASection(
    modifier: Modifier,
    expanded: Boolean,
    title: String?,
) {
    // Offset moves the column up 66 dp when drawn without changing its measured size, so the
    // siblings around it keep their positions.
    Column(
        modifier = if (expanded) {
            Modifier
                .fillMaxWidth()
                .offset(y = -66.dp)
        } else {
            Modifier.fillMaxWidth()
        },
    ) {
        // The modifier passed in styles only this heading, not the column or the cards.
        Text(
            text = stringResource(R.string.free_prints_questions_and_answers),
            modifier = modifier,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.body1,
        )
        // title.toString() turns a null title into the literal text "null" inside the question and
        // answer.
        ExpandableCard(
            stringResource(R.string.free_prints_landing_page_why_offer, title.toString()),
            stringResource(R.string.free_prints_landing_page_why_offer_ans, title.toString()),
        )
        ExpandableCard(
            stringResource(R.string.free_prints_landing_page_what_kind_of_print_can_I_redeem),
            stringResource(R.string.free_prints_landing_page_what_kind_of_print_can_I_redeem_ans, title.toString()),
        )
        ExpandableCard(
            stringResource(R.string.free_prints_landing_page_valid_how_long),
            stringResource(R.string.free_prints_landing_page_valid_how_long_ans),
        )
        ExpandableCard(
            stringResource(R.string.free_prints_landing_page_any_cost_associated),
            stringResource(R.string.free_prints_landing_page_any_cost_associated_ans, title.toString()),
        )
        ExpandableCard(
            stringResource(R.string.free_prints_landing_page_can_order_more_than_25, title.toString()),
            stringResource(R.string.free_prints_landing_page_can_order_more_than_25_ans, title.toString()),
        )
        // showMore is remembered inside this column. Once it is set to true, nothing here sets it
        // back, so the extra twelve cards stay visible until the section leaves composition.
        var showMore by remember { mutableStateOf(false) }
        if (showMore) {
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_how_to_redeem, title.toString()),
                stringResource(R.string.free_prints_landing_page_how_to_redeem_ans, title.toString()),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_what_if_unused, title.toString()),
                stringResource(R.string.free_prints_landing_page_what_if_unused_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_can_use_on_multiple_devices),
                stringResource(R.string.free_prints_landing_page_can_use_on_multiple_devices_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_what_if_delete_app),
                stringResource(R.string.free_prints_landing_page_what_if_delete_app_ans, title.toString()),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_what_if_technical_issues),
                stringResource(R.string.free_prints_landing_page_what_if_technical_issues_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_is_available_on_ios_and_android, title.toString()),
                stringResource(R.string.free_prints_landing_page_is_available_on_ios_and_android_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_can_redeem_more_than_once, title.toString()),
                stringResource(R.string.free_prints_landing_page_can_redeem_more_than_once_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_need_to_pay_for_shipping),
                stringResource(R.string.free_prints_landing_page_need_to_pay_for_shipping_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_what_if_want_to_print_more, title.toString()),
                stringResource(R.string.free_prints_landing_page_what_if_want_to_print_more_ans, title.toString()),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_is_this_limited_time_offer, title.toString()),
                stringResource(R.string.free_prints_landing_page_is_this_limited_time_offer_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_can_cancel_subscription),
                stringResource(R.string.free_prints_landing_page_can_cancel_subscription_ans),
            )
            ExpandableCard(
                stringResource(R.string.free_prints_landing_page_can_upgrade_photo_quality, title.toString()),
                stringResource(R.string.free_prints_landing_page_can_upgrade_photo_quality_ans),
            )
        } else {
            // This link sits in the else branch, so it disappears as soon as it is tapped and the
            // extra cards take its place.
            Text(
                stringResource(R.string.free_prints_landing_page_view_all_faqs),
                modifier = Modifier.padding(vertical = 10.dp).clickable {
                    showMore = true
                }.align(Alignment.CenterHorizontally),
                color = ColorTokens.PointsAvailable,
                fontWeight = FontWeight.Bold,
                fontFamily = BLTypography.primaryFontFamily,
                style = MaterialTheme.typography.body1,
            )
        }
    }
}

/**
 * Picks between two layouts by login. When logged in, it shows the header image, then a column
 * pulled up over it that holds the banner, the redeem card, the month cells, the optional actions
 * and a history link. When logged out, it shows the image and a tappable card that calls
 * onLoginClicked. entitledCredits is used as the banner title and as the argument of the login
 * description.
 */
@Composable
fun FreePrintsHomePageTopSection(
    freePrintsState: FreePrintsState,
    onPrintClick: () -> Unit,
    onLoginClicked: () -> Unit,
    onHistoryClick: () -> Unit,
    actions: List<FreePrintsAction>?,
    onClaimClick: (Int?) -> Unit,
    monthNames: ArrayList<String>,
    entitledCredits: String,
) {
    // Only ShowFreePrintsFeatures carries a login flag, so any other state is treated as logged
    // out.
    val isLoggedIn = if (freePrintsState is FreePrintsState.ShowFreePrintsFeatures) freePrintsState.isLoggedIn else false
    if (isLoggedIn) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Inside this branch the state is always ShowFreePrintsFeatures, so the FreePrintsHide
            // case gives 0 only to keep the when exhaustive. A null freePrints or a null balance
            // also gives 0.
            val points = when (freePrintsState) {
                is FreePrintsState.FreePrintsHide -> 0
                is FreePrintsState.ShowFreePrintsFeatures -> freePrintsState.freePrints?.freePrintsBalance ?: 0
            }
            Image(
                painter = painterResource(R.drawable.bg_freeprints_homepage_top_pic),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            // The negative offset draws the content 66 dp up over the bottom of the image. The
            // layout space still sits where it would be without the offset.
            Column(
                modifier = Modifier.offset(y = (-66).dp).fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                FreePrintsBannerSection(
                    points = points,
                    title = entitledCredits,
                )
                FreePrintsTopSectionCardSection(
                    onPrintClick = onPrintClick,
                )
                // Padding on all sides of an empty Spacer gives a 20 dp high gap.
                Spacer(modifier = Modifier.padding(10.dp))
                MonthlyFreePrints(
                    monthNames = monthNames,
                    freePrintsState = freePrintsState,
                )
                // Only a null list hides the section. An empty list still shows its heading with
                // no rows.
                if (actions != null) {
                    EarnMoreFreePrints(
                        actions = actions,
                        onClaimClick = onClaimClick,
                    )
                }

                Text(
                    text = "View Rewards History",
                    modifier = Modifier.clickable(onClick = onHistoryClick),
                    color = ColorTokens.PointsAvailable,
                    style = MaterialTheme.typography.body1,
                )
            }
        }
    } else {
        // In the logged-out branch these elements are emitted straight into the caller's layout,
        // without a wrapping Column, so the parent decides how they are stacked.
        Image(
            painter = painterResource(R.drawable.bg_freeprints_homepage_top_pic),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(15.dp))

        // The whole card is made clickable through its modifier. enabled shows the arrow icon, and
        // with no onClick no pill button is drawn.
        FreePrintCardItem(
            title = stringResource(R.string.free_prints_landing_page_login_to_redeem_your_reward),
            description = stringResource(R.string.free_prints_landing_page_more_photo_prints_monthly, entitledCredits),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier.padding(horizontal = 15.dp).clickable {
                onLoginClicked.invoke()
            },
            buttonText = null,
            enabled = true,
        )
    }
}

/**
 * Shows three equal-width month cells in a row. It reads monthNames[0] to monthNames[2], so a list
 * with fewer than three entries throws IndexOutOfBoundsException. For example, a credit of 25
 * gives "25 Free Prints" in the second and third cells.
 */
@Composable
fun MonthlyFreePrints(
    monthNames: ArrayList<String>,
    freePrintsState: FreePrintsState,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp),
    ) {
        Text(
            text = "Monthly Free Prints",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.h6,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // A null freePrintsEntitledCredit falls back to "To Be Claimed".
            val freePrintsCount = if (freePrintsState is FreePrintsState.ShowFreePrintsFeatures) {
                freePrintsState.freePrints?.freePrintsEntitledCredit?.let { "$it Free Prints" } ?: "To Be Claimed"
            } else {
                "To Be Claimed"
            }
            // The first month is "Claimed" unless the month's action can still be claimed. The other
            // two share the same status text.
            val monthToClaim = (freePrintsState as? FreePrintsState.ShowFreePrintsFeatures)?.freePrints?.freePrintsAction
                ?.any { it.actionTypeCode == "MONTH" && it.claimUrl != null } == true
            // monthToClaim is true only for a ShowFreePrintsFeatures state whose action list holds
            // an entry with code "MONTH" and a non-null claimUrl. A null state, freePrints or list
            // yields null, and null == true is false, so the first cell then shows the claimed
            // icon and "Claimed".
            MonthCell(
                modifier = Modifier.weight(weight = 1f, fill = true).padding(top = 10.dp, end = 10.dp, bottom = 10.dp),
                iconRes = if (monthToClaim) R.drawable.ic_free_prints_active else R.drawable.ic_claimed,
                month = monthNames[0],
                pointStatus = if (monthToClaim) "To Be Claimed" else "Claimed",
            )
            // The second and third cells always use the active icon and share the same count text,
            // whatever the claim state of the first cell.
            MonthCell(
                modifier = Modifier.weight(weight = 1f, fill = true).padding(top = 10.dp, end = 10.dp, bottom = 10.dp),
                iconRes = R.drawable.ic_free_prints_active,
                month = monthNames[1],
                pointStatus = freePrintsCount,
            )
            // The last cell has no end padding, so the three cells are separated by two 10 dp gaps
            // with none at the right edge.
            MonthCell(
                modifier = Modifier.weight(weight = 1f, fill = true).padding(top = 10.dp, bottom = 10.dp),
                iconRes = R.drawable.ic_free_prints_active,
                month = monthNames[2],
                pointStatus = freePrintsCount,
            )
        }
    }
}

/**
 * Draws one bordered month tile with an icon, the bold month name and a status line, centred in a
 * column.
 */
@Composable
fun MonthCell(
    modifier: Modifier,
    iconRes: Int,
    month: String,
    pointStatus: String,
) {
    // The caller's modifier (weight and outer padding) is applied before the border, so that
    // padding lies outside the outline, while the 10 dp here lies inside it.
    Box(
        modifier = modifier
            .border(width = 1.dp, color = ColorTokens.Black10, shape = RoundedCornerShape(10.dp))
            .padding(10.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceAround,
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier.size(40.dp),
            )
            Text(
                text = month,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = pointStatus,
            )
        }
    }
}

/**
 * Wraps one flat, bordered FreePrintCardItem that shows the redeem text and a print button wired
 * to onPrintClick.
 */
@Composable
fun FreePrintsTopSectionCardSection(
    onPrintClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        FreePrintCardItem(
            title = stringResource(R.string.free_prints_landing_page_redeem_now),
            description = stringResource(R.string.free_prints_landing_page_points_applied_automatically),
            shape = RoundedCornerShape(8.dp),
            elevation = 0.dp,
            border = BorderStroke(1.dp, ColorTokens.Black10),
            buttonText = stringResource(R.string.free_prints_banner_print),
            onClick = onPrintClick,
        )
    }
}

/**
 * Lays out a card with a title and description on the left and two optional parts on the right.
 * The arrow icon is shown when enabled is true, and the gradient pill button is shown when onClick
 * is non-null. buttonText is drawn only inside that button, so text without onClick never appears,
 * and onClick without text gives an empty pill. A caller-supplied modifier replaces the default 10
 * dp horizontal padding entirely.
 */
@Composable
fun FreePrintCardItem(
    title: String,
    description: String,
    shape: RoundedCornerShape,
    modifier: Modifier = Modifier.padding(horizontal = 10.dp),
    elevation: Dp = 2.dp,
    border: BorderStroke? = null,
    buttonText: String? = null,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = false,
) {
    Card(
        modifier = modifier,
        shape = shape,
        elevation = elevation,
        backgroundColor = MaterialTheme.colors.background,
        border = border,
    ) {
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // With weight 6 and fill, the text column takes whatever width is left after the
                // icon and button are measured.
                Column(
                    modifier = Modifier
                        .weight(6f, true)
                        .padding(start = 10.dp),
                ) {
                    Text(
                        text = title,
                        fontWeight = FontWeight.Bold,
                        fontFamily = BLTypography.primaryFontFamily,
                        style = MaterialTheme.typography.body1,
                    )
                    Text(
                        text = description,
                        fontFamily = BLTypography.primaryFontFamily,
                        style = MaterialTheme.typography.body2,
                    )
                }

                if (enabled) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right_no_tail),
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxHeight()
                            .alignByBaseline()
                            .padding(end = 10.dp),
                        tint = ColorTokens.PointsAvailable,
                    )
                }

                // Clipping before clickable keeps the touch ripple inside the rounded pill, and
                // the gradient is drawn under the label.
                onClick?.let {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .clickable { it() }
                            .background(
                                Brush.horizontalGradient(
                                    listOf(ColorTokens.PointsAvailable, ColorTokens.PointsAvailableVariant),
                                ),
                            ),
                    ) {
                        buttonText?.let { btnTxt ->
                            Text(
                                text = btnTxt,
                                modifier = Modifier.padding(horizontal = 40.dp, vertical = 10.dp).align(Alignment.CenterStart),
                                color = Color.White,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.body2,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a line along the bottom edge of the element. composed reads LocalDensity per element, so
 * the Dp width is converted with the current screen density. The line is centred half a stroke
 * above the bottom, so its whole thickness lies inside the bounds. For example, 1 dp at density 2
 * is 2 px, and on a 100 px tall element the line is centred at 99 px and covers 98 to 100.
 */
fun Modifier.bottomBorder(strokeWidth: Dp, color: Color) = composed(
    factory = {
        val density = LocalDensity.current
        val strokeWidthPx = density.run { strokeWidth.toPx() }

        Modifier.drawBehind {
            val width = size.width
            val height = size.height - strokeWidthPx / 2

            drawLine(
                color = color,
                start = Offset(x = 0f, y = height),
                end = Offset(x = width, y = height),
                strokeWidth = strokeWidthPx,
            )
        }
    },
)

/**
 * Shows a heading and then one EarnMoreFreePrintsItem per action that has both pointsPerAction and
 * promotionalMessage. Actions missing either one produce no row.
 */
@Composable
fun EarnMoreFreePrints(
    actions: List<FreePrintsAction>?,
    onClaimClick: (Int?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
    ) {
        // Title text
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 5.dp, bottom = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Earn More Free Prints",
                style = MaterialTheme.typography.h6,
                fontWeight = FontWeight.Bold,
            )
        }

        actions?.forEach {
            // A null or blank claimUrl gives "Go". A present claimUrl with a null or blank
            // actionUrl gives "Claim". When both are present, the label is empty text.
            val buttonText = if (it.claimUrl.isNullOrBlank()) {
                "Go"
            } else if (it.actionUrl.isNullOrBlank()) {
                "Claim"
            } else {
                ""
            }
            val pointsPerAction = it.pointsPerAction
            if (pointsPerAction != null) {
                // The elvis return@forEach leaves this action before the item is composed when
                // promotionalMessage is null. expiryDate is always null from here, so the
                // special-offer badge never shows for these rows.
                EarnMoreFreePrintsItem(
                    points = pointsPerAction.toInt(),
                    description = it.promotionalMessage ?: return@forEach,
                    buttonText = buttonText,
                    expiryDate = null,
                    actionTypeCode = it.actionTypeCode,
                    claimMessage = it.claimMessage,
                    claimUrl = it.claimUrl,
                    actionUrl = it.actionUrl,
                    id = it.id,
                    onClaimClick = onClaimClick,
                )
            }
        }
    }
}

/**
 * Draws one action row with points, a description and a gradient button whose tap runs
 * handlePromoClick. That handler may open a link, share, or route a deep link, and separately
 * reports a claim through onClaimClick.
 */
@Composable
fun EarnMoreFreePrintsItem(
    points: Int,
    description: String,
    buttonText: String,
    expiryDate: Int?,
    actionTypeCode: String?,
    claimMessage: String?,
    claimUrl: String?,
    actionUrl: String?,
    id: Int?,
    onClaimClick: (Int?) -> Unit,
) {
    // Composition locals can only be read during composition, not inside the click lambda, so the
    // URI handler and context are captured here for later use.
    val localUriHandler = LocalUriHandler.current
    val context = LocalContext.current

    // The link step and the claim step are independent: one tap can open a link and also call
    // onClaimClick, do only one of them, or do nothing when both URLs are null.
    val handlePromoClick: () -> Unit = {
        if (actionUrl != null) {
            // Any environment value other than "production" selects the staging link prefix. The
            // chosen prefix is used both to build the share text and to strip links in the deep
            // link branch.
            val deepLinkAppName = if (AppConfig.environment != "production") {
                "https://app-staging.onelink.example/STAGING_TEMPLATE_ID/"
            } else {
                "https://app.onelink.example/TEMPLATE_ID/"
            }
            // Only the action code "SDSHR" shares. Every other code goes on to the link checks
            // below.
            if (actionTypeCode == "SDSHR") {
                // Share the free prints link through the system chooser
                val intent = Intent(Intent.ACTION_SEND)
                // The replace removes the slash before every "free-prints" in the URL; for example
                // "a/free-prints/b" becomes "afree-prints/b".
                val shareLink = actionUrl.replace("/free-prints", "free-prints")
                intent.type = "text/plain"
                // trimIndent drops the blank first and last lines and the smallest indent shared
                // by the other lines. A null claimMessage is concatenated as empty text.
                val shareText = "\n                                " + claimMessage.orEmpty() +
                    "\n                             " + deepLinkAppName + "freeprints?sharelink=" + shareLink +
                    "\n                                "
                intent.putExtra(Intent.EXTRA_TEXT, shareText.trimIndent())
                // createChooser lets the user pick the target app under the title "Share via", and
                // the action URL is not opened in this branch.
                context.startActivity(Intent.createChooser(intent, "Share via"))
            } else if (actionUrl.contains(".onelink")) {
                // Open the link inside the app instead of the browser
                val uri = actionUrl.replace(deepLinkAppName, "pbww://")
                context.startActivity(DeepLinkRouter.getDeepLinkIntent(context, Uri.parse(uri)))
            } else {
                // Links without ".onelink" are handed to the platform URI handler to open outside
                // this screen.
                localUriHandler.openUri(actionUrl)
            }
        }
        if (claimUrl != null) {
            // The id is passed as-is and may be null.
            onClaimClick.invoke(id)
        }
    }

    // The content column has weight 4 and the button weight 1, so the button takes one fifth of
    // the row width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, ColorTokens.Black10, shape = RoundedCornerShape(10.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(4f, true),
        ) {
            // The badge shows only for a non-null expiryDate; for example 3 yields "Special ends
            // in 3 days".
            if (expiryDate != null) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(ColorTokens.PointsAvailable, ColorTokens.PointsAvailableVariant),
                            ),
                        ),
                ) {
                    Text(
                        text = "Special ends in $expiryDate days",
                        modifier = Modifier.padding(10.dp),
                        color = ColorTokens.White,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Row(
                modifier = Modifier.padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .padding(end = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_free_prints_active),
                        modifier = Modifier.size(40.dp),
                        contentDescription = "",
                    )
                    // The points count is shown with an "x" prefix, so 5 points reads "x5".
                    Text(
                        text = "x$points",
                        color = ColorTokens.PointsAvailable,
                        style = MaterialTheme.typography.body2.copy(
                            fontWeight = FontWeight.Bold,
                            fontFamily = BLTypography.primaryFontFamily,
                        ),
                    )
                }
                Text(
                    text = description,
                    style = MaterialTheme.typography.body2.copy(lineHeight = 20.sp),
                )
            }
        }
        // The clip comes before clickable so the ripple stays rounded, and the fixed 80 dp height
        // keeps the button the same size whatever the description length.
        Box(
            modifier = Modifier
                .weight(1f, true)
                .clip(RoundedCornerShape(20.dp))
                .height(80.dp)
                .clickable(onClick = handlePromoClick)
                .background(
                    Brush.horizontalGradient(
                        listOf(ColorTokens.PointsAvailable, ColorTokens.PointsAvailableVariant),
                    ),
                ),
        ) {
            // An empty buttonText still leaves a tappable pill with no label, and the tap runs the
            // same handler.
            Text(
                text = buttonText,
                modifier = Modifier.padding(vertical = 10.dp).align(Alignment.CenterStart),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.body2,
            )
        }
    }
    // The Spacer is emitted after the row into the caller's column, adding a 10 dp gap below each
    // item.
    Spacer(modifier = Modifier.padding(5.dp))
}
