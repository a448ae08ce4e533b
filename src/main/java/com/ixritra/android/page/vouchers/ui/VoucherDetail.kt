/*
 * Renders a voucher's detail screen with Jetpack Compose: a banner pager, name and description, a
 * tappable code card, a status strip, and numbered terms, all in one vertical scroll.
 * VoucherDetail is the entry point and calls the other composables in that order, each reading
 * fields of the same Voucher. Each section hides itself, or its leading spacer, when its data is
 * null or empty, so the gaps between sections fold away with it. A "use now" or "apply" bar is
 * laid over the bottom of the screen, but only for active vouchers. Taps go back to the caller
 * through the onUseNowClick and onCopyVoucherClick callbacks.
 */
package com.ixritra.android.page.vouchers.ui

import android.text.Html
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import androidx.compose.foundation.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import androidx.compose.foundation.pager.rememberPagerState
import com.ixritra.android.data.model.TermItem
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherStatus
import com.ixritra.android.data.model.getTermsList
import com.ixritra.android.R
import theme.VoucherColors

/**
 * Shows a bold heading and one row per term, in list order; nothing is sorted by term number.
 */
@Composable
fun TermsAndConditions(terms: List<TermItem>?) {
    terms?.let { termsList ->
        if (termsList.isNullOrEmpty()) {
            // Because let is inline, this return leaves TermsAndConditions itself, so an empty
            // list emits no heading and no top spacer.
            return
        }

        Column(
            modifier = Modifier
                .fillMaxWidth(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(id = R.string.voucher_detail_terms_and_conditions),
                style = MaterialTheme.typography.body1.copy(
                    color = VoucherColors.Heading,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            termsList.forEach {
                TermsAndConditionsItem(it)
            }
        }
    }
}

/**
 * Lays out the term number and the text side by side, with weights 0.1 and 0.9 of the row width,
 * so wrapped lines of the text stay indented past the number.
 */
@Composable
fun TermsAndConditionsItem(term: TermItem) {
    Row {
        // Html.fromHtml turns markup and entities into styled text, and toString drops the
        // styling; trim removes the trailing line breaks that block tags such as paragraphs leave.
        val termDescription: String = Html.fromHtml(term.description).toString().trim()
        // For example, number 3 is shown as "3.".
        val termNumber: String = "${term.number}."

        Text(
            text = termNumber,
            modifier = Modifier.weight(0.1f),
            style = MaterialTheme.typography.body1.copy(
                color = VoucherColors.BodyText
            )
        )
        Text(
            text = termDescription,
            modifier = Modifier.weight(0.9f),
            style = MaterialTheme.typography.body1.copy(
                color = VoucherColors.BodyText
            )
        )
    }

    // This spacer is emitted into the caller's Column after the Row, which gives a 4dp gap between
    // terms.
    Spacer(modifier = Modifier.height(4.dp))
}

/**
 * Chooses the label by isApply and uppercases it; size, background, click handling and placement
 * all come from the modifier the caller passes in.
 */
@Composable
fun UseNowButton(modifier: Modifier, isApply: Boolean) {
    val useNowText: String = if (isApply)
        stringResource(R.string.vouchers_apply)
    else
        stringResource(R.string.vouchers_use_now)

    Box(
        modifier = modifier
    ) {
        Text(
            useNowText.uppercase(),
            modifier = Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.body1.copy(color = Color.White, fontWeight = FontWeight.Bold)
        )
    }
}

@Composable
fun UseNowButtonContainer(modifier: Modifier, voucher: Voucher, isApply: Boolean) {
    // A voucher counts as active if either flag says so; otherwise nothing is emitted, so the bar
    // also has no tap target.
    if (voucher.isActiveVoucher || voucher.status == VoucherStatus.ACTIVE) {
        UseNowButton(modifier, isApply)
    }
}

/**
 * Shows nothing when bannerUrls is null; otherwise a 210dp high, light gray box holding a
 * swipeable pager with one cropped image per URL.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun VoucherBanners(voucher: Voucher) {
    val voucherBannerUrls = voucher.bannerUrls
    voucherBannerUrls?.let { bannerUrls ->
        val pagerState = rememberPagerState(pageCount = { bannerUrls.size })

        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(210.dp)
                .background(Color.LightGray)
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) {
                // Each page loads its own URL through Glide; Crop fills the box and cuts off
                // whatever overflows.
                Image(
                    painter = rememberGlidePainter(bannerUrls[it]),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Dots appear only when there is something to swipe to; an empty list leaves just the
            // gray box with no pages.
            if (bannerUrls.size > 1) {
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    pageCount = pagerState.pageCount,
                    modifier = Modifier
                        .padding(8.dp)
                        .height(8.dp)
                        .align(Alignment.BottomCenter),
                    activeColor = MaterialTheme.colors.primary
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VoucherCodeContainer(voucherCode: String?, onCopyClick: (String) -> Unit) {
    // Returning before the spacer keeps the 24dp gap from appearing when there is no code.
    if (voucherCode.isNullOrEmpty()) {
        return
    }

    Spacer(modifier = Modifier.height(24.dp))

    // The whole card is the tap target. voucherCode is smart-cast to a non-null String after the
    // isNullOrEmpty check, so it can be passed straight to onCopyClick.
    Card(
        onClick = {
            onCopyClick(voucherCode)
        },
        shape = RoundedCornerShape(8.dp),
        elevation = 3.dp
    ) {
        Column(modifier = Modifier.fillMaxWidth(1f)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(56.dp)
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Long codes wrap to at most two lines and are then cut with an ellipsis, within a
                // fixed 56dp row.
                Text(
                    text = voucherCode,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.body1.copy(color = VoucherColors.Primary, fontWeight = FontWeight.Bold)
                )
            }
            Divider(
                modifier = Modifier.fillMaxWidth(1f),
                color = VoucherColors.Neutral,
                thickness = 1.dp
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(56.dp)
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The copy row has no click handler of its own; tapping it falls through to the
                // Card's onClick.
                CopyTextButton()
            }
        }
    }
}

@Composable
fun VoucherDetail(voucher: Voucher, onUseNowClick: (voucher: Voucher) -> Unit, onCopyVoucherClick: (voucherCode: String) -> Unit, isApply: Boolean = false) {
    Box(
        modifier = Modifier
            .fillMaxSize(1f)
            .background(Color.White)
    ) {
        // Only this Column scrolls; the button bar below is a sibling in the Box, so it stays
        // fixed over the content.
        Column(
            modifier = Modifier
                .fillMaxSize(1f)
                .verticalScroll(rememberScrollState())
        ) {
            VoucherBanners(voucher)
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(horizontal = 16.dp)
            ) {
                VoucherNameAndDescription(voucher.name, voucher.description)
                VoucherCodeContainer(voucher.voucherCode, onCopyVoucherClick)
                VoucherExpiryStatusContainer(voucher)
                TermsAndConditions(voucher.getTermsList())
                // The 48dp tail leaves room to scroll the last terms up from under the bar laid
                // over the bottom.
                Spacer(modifier = Modifier.height(48.dp))
            }
        }

        // The modifier is built here because align is only available inside this Box. Background
        // comes before clickable and padding after it, so the whole colored area, padding
        // included, takes the tap.
        UseNowButtonContainer(
            modifier = Modifier
                .fillMaxWidth(1f)
                .background(VoucherColors.Primary)
                .clickable {
                    onUseNowClick(voucher)
                }
                .padding(8.dp)
                .align(Alignment.BottomCenter),
            voucher,
            isApply = isApply
        )
    }
}

/**
 * Draws a full-width strip of one centered line, with 8dp rounded corners, after a 24dp gap.
 */
@Composable
fun VoucherExpiryStatus(text: String, textColor: Color, backgroundColor: Color) {
    Spacer(modifier = Modifier.height(24.dp))
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.body1.copy(
                color = textColor
            )
        )
    }
}

/**
 * The active check comes first, so a voucher with isActiveVoucher set shows its expiry even if its
 * status is USED. Statuses that are neither active, USED nor EXPIRED show no strip at all.
 */
@Composable
fun VoucherExpiryStatusContainer(voucher: Voucher) {
    if (voucher.isActiveVoucher || voucher.status == VoucherStatus.ACTIVE) {
        // A null date is passed to the format string as an empty string, so the sentence still
        // renders without a date.
        val expiryDate = voucher.expiryDate ?: ""
        VoucherExpiryStatus(
            text = stringResource(R.string.voucher_details_expires_on, expiryDate),
            textColor = VoucherColors.ActiveStatusText,
            backgroundColor = VoucherColors.ActiveStatusBackground
        )
    } else {
        if (voucher.status == VoucherStatus.USED) {
            val usedDate = voucher.usedDate ?: ""
            VoucherExpiryStatus(
                text = stringResource(R.string.vouchers_details_used_at, usedDate),
                textColor = VoucherColors.BodyText,
                backgroundColor = VoucherColors.Neutral
            )
        } else if (voucher.status == VoucherStatus.EXPIRED) {
            val expiryDate = voucher.expiryDate ?: ""
            VoucherExpiryStatus(
                text = stringResource(R.string.voucher_details_expired_at, expiryDate),
                textColor = VoucherColors.BodyText,
                backgroundColor = VoucherColors.Neutral
            )
        }
    }
}

@Composable
fun VoucherNameAndDescription(name: String?, description: String?) {
    Column {
        // The top gap appears only if at least one of the two texts will be shown; with both
        // missing the Column is empty.
        if (!name.isNullOrEmpty() || !description.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(24.dp))
        }

        if (!name.isNullOrEmpty()) {
            Text(
                text = name,
                style = MaterialTheme.typography.body1.copy(color = VoucherColors.Heading, fontWeight = FontWeight.Bold)
            )
        }
        if (!description.isNullOrEmpty()) {
            Text(
                text = description,
                style = MaterialTheme.typography.body1.copy(color = VoucherColors.BodyText)
            )
        }
    }
}

/**
 * Shows the copy icon and label in a row; any tap is handled by the enclosing card.
 */
@Composable
fun CopyTextButton() {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(R.drawable.ic_copy), "copy")
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.voucher_details_copy),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1.copy(color = VoucherColors.Link, fontWeight = FontWeight.Bold)
        )
    }
}
