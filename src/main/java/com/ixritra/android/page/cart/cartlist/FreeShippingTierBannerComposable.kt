/*
 * Draws the free shipping tier card in the cart, with a description that has one bolded substring
 * and a trailing inline icon, then a progress bar, then a row of actions. In that row the info
 * icon and its label both call onTierInfoClicked, and the button calls onStartProjectClicked. The
 * inline-content id in the annotated description is resolved against inlineContentMap, so the two
 * must use the same key. No state is kept here; every value comes from the caller on each
 * recomposition.
 */
package com.ixritra.android.page.cart.cartlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import theme.ColorTokens
import theme.TypographyTokens

/**
 * Composable slots that show the free shipping icon and a bold white browse-products label; the
 * label uses alignByBaseline, which needs the RowScope receiver.
 */
val bannerIconLambda: @Composable (String) -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_free_shipping),
        contentDescription = ""
    )
}

val bannerButtonLambda: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cart_free_shipping_browse_products),
        modifier = Modifier.alignByBaseline(),
        style = MaterialTheme.typography.body1.copy(color = Color.White, fontWeight = FontWeight.Bold)
    )
}

@Composable
fun FreeShippingTierBannerComposable(descriptionString: String,
                                     boldString: String,
                                     progress: Float,
                                     onTierInfoClicked: () -> Unit,
                                     onStartProjectClicked: () -> Unit) {
    // indexOf finds only the first occurrence and returns -1 when boldString is absent. For the
    // description "Spend 5 more for free shipping" and boldString "5 more" this gives start 6 and
    // an exclusive end of 12.
    val startTriggeredDescriptionIndex = descriptionString.indexOf(boldString)
    val endTriggeredDescriptionIndex = startTriggeredDescriptionIndex + boldString.length

    val annotatedDescriptionString = buildAnnotatedString {
        append(descriptionString)
        // The space and icon come after the description, so the bold range computed from the
        // description alone still lines up.
        append(" ")
        // alternateText is the text that stands in for the icon when this id has no entry in
        // inlineContentMap.
        appendInlineContent(id = "inlineContent", alternateText = "[icon]")
        // Highlight the bold part only when it occurs in the description
        if (startTriggeredDescriptionIndex != -1) {
            addStyle(SpanStyle(fontWeight = FontWeight.Bold),
                startTriggeredDescriptionIndex,
                endTriggeredDescriptionIndex)
        }
    }
    val inlineContentMap = mapOf(
        Pair(
            "inlineContent",
            InlineTextContent(
                Placeholder(
                    width = 21.sp,
                    height = 16.sp,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_synced),
                    contentDescription = "",
                    tint = ColorTokens.Surface,
                )
            }
        )
    )

    // White is applied both as the Card colour and as a background modifier placed after the
    // padding.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(8.dp)
            .background(Color.White),
        shape = RoundedCornerShape(4.dp),
        backgroundColor = Color.White,
        elevation = 1.dp,
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
        ) {
            // The testTag lets UI tests find this text node.
            Text(annotatedDescriptionString,
                inlineContent = inlineContentMap,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                style = TypographyTokens.Body,
                modifier = Modifier.semantics { testTag = "fts_threshold_value" })
            // progress is a fraction where 0 is an empty track and 1 a full one, so 0.5 fills half
            // the track.
            LinearProgressIndicator(progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                color = ColorTokens.ProgressIndicator,
                backgroundColor = ColorTokens.ProgressTrack
            )
            // The row is centred vertically so the small icon, the label and the taller button
            // share a midline.
            Row(modifier = Modifier
                .padding(top = 16.dp)
                .wrapContentHeight(Alignment.CenterVertically)) {
                // Both the icon and the label below call onTierInfoClicked, so tapping either one
                // opens the same info.
                Icon(painter = painterResource(id = R.drawable.ic_info),
                    contentDescription = "",
                    tint = ColorTokens.Accent,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically)
                        .clickable(onClick = onTierInfoClicked),
                )
                Text(text = stringResource(id = R.string.vouchers_more_information),
                    color = ColorTokens.Accent,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .clickable(onClick = onTierInfoClicked),
                    style = MaterialTheme.typography.body1,
                )
                // Tagged so UI tests can find and tap the browse-products button.
                Button(onClick = onStartProjectClicked,
                    modifier = Modifier
                        .wrapContentSize()
                        .semantics { testTag = "browse_products" },
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = ColorTokens.Accent)) {
                    Text(text = stringResource(id = R.string.cart_free_shipping_browse_products),
                        style = TypographyTokens.Subtitle.copy(fontWeight = FontWeight.Bold),
                        color = ColorTokens.OnPrimary
                    )
                }
            }
        }
    }
}
