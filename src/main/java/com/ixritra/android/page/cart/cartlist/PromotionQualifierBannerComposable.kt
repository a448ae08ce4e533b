/*
 * Renders the promotion qualifier card in the cart. It holds a remote icon with a local fallback,
 * an HTML-formatted title built from the first qualified item and the discount, and a smaller
 * description taken from the first qualifier item. A full-width button below them calls
 * onQualifierClicked. The title comes from formatting a string resource, parsing the result as
 * HTML and copying each supported span onto a Compose annotated string, so bold, italic, underline
 * and colour from the resource carry over. Everything is derived from promotionQualifier on each
 * composition, apart from what the Glide painter remembers.
 */
package com.ixritra.android.page.cart.cartlist

import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import com.ixritra.android.data.model.qualifier.getDiscountDisplayValue
import theme.ColorTokens

/**
 * Composable slot for a white CTA label; the RowScope receiver lets it serve as a Button content
 * block.
 */
val lambda: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.cart_promotion_qualifier_banner_cta), color = Color.White)
}

@Composable
fun PromotionQualifierBannerComposable(promotionQualifier: PromotionQualifier, onQualifierClicked: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(all = 8.dp)
            .clip(RectangleShape),
        shape = RoundedCornerShape(4.dp),
        color = ColorTokens.Surface,
        elevation = 1.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // fadeIn is off, so the loaded image appears without an animation.
                val painter = rememberGlidePainter(promotionQualifier.iconUrl, fadeIn = false)
                // Fall back to the gift icon when the remote icon is missing or failed to load
                val painterResource =
                    if (painter.loadState is com.google.accompanist.imageloading.ImageLoadState.Empty || painter.loadState is com.google.accompanist.imageloading.ImageLoadState.Error) painterResource(
                        id = R.drawable.ic_gift
                    ) else painter
                Image(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .width(48.dp)
                        .height(48.dp)
                        .align(Alignment.CenterVertically),
                    painter = painterResource,
                    contentDescription = ""
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With more than one qualified item the first item's productName is used, and
                    // with exactly one item its projectTitle is used. With none the value is null
                    // and titleText below stays empty.
                    val itemTitle =
                        if (promotionQualifier.qualifiedItems.size > 1) promotionQualifier.qualifiedItems
                            .firstOrNull()?.productName
                        else promotionQualifier.qualifiedItems.firstOrNull()?.projectTitle
                    val titleText = buildAnnotatedString {
                        if (itemTitle != null) {
                            val stringResource = stringResource(
                                id = R.string.cart_promotion_qualifier_banner_title,
                                TextUtils.htmlEncode(itemTitle),
                                promotionQualifier.getDiscountDisplayValue(LocalContext.current)
                            )
                            // FROM_HTML_MODE_LEGACY parses the formatted resource into a Spanned
                            // whose span offsets index into its plain text.
                            val html = HtmlCompat.fromHtml(stringResource, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            // The inner annotated string is appended to an outer one that is still
                            // empty, so all its styles keep the same offsets.
                            append(buildAnnotatedString {
                                // The plain text keeps the same character positions as the
                                // Spanned, so each span's start and end can be used unchanged as
                                // annotated-string ranges. For example, a bold span over 0 to 4
                                // becomes a bold SpanStyle over 0 to 4.
                                val text = html.toString()
                                append(text)
                                // Map the HTML spans onto equivalent span styles
                                html.getSpans(0, html.length, Any::class.java).forEach {
                                    val start = html.getSpanStart(it)
                                    val end = html.getSpanEnd(it)
                                    // getSpans with Any returns every span type. Types other than
                                    // those matched here are skipped, and so is a StyleSpan with
                                    // NORMAL style.
                                    when (it) {
                                        is StyleSpan -> when (it.style) {
                                            Typeface.NORMAL -> {}
                                            Typeface.BOLD -> {
                                                addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                                            }
                                            Typeface.ITALIC -> {
                                                addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                                            }
                                            Typeface.BOLD_ITALIC -> {
                                                addStyle(SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end)
                                            }
                                        }
                                        is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                                        is ForegroundColorSpan -> addStyle(SpanStyle(color = Color(it.foregroundColor)), start, end)
                                    }
                                }
                            })
                        }
                    }
                    // Reads from qualifierItems, a list separate from qualifiedItems above. If
                    // that list has no first item, or the item has no projectTitle, the
                    // description text is empty.
                    val title =
                        promotionQualifier.qualifierItems.firstOrNull()?.projectTitle?.let {
                            stringResource(
                                id = R.string.cart_promotion_qualifier_banner_description,
                                it
                            )
                        } ?: ""
                    Text(
                        text = titleText,
                        style = MaterialTheme.typography.body2.copy(
                            color = ColorTokens.OnSurface,
                            lineHeight = 16.sp
                        )
                    )
                    Text(
                        text = title,
                        style = MaterialTheme.typography.caption.copy(
                            color = ColorTokens.OnSurfaceVariant,
                            lineHeight = 14.sp
                        )
                    )
                }
            }

            // The testTag lets UI tests find this button.
            Button(
                modifier = Modifier
                    .fillMaxWidth(1F)
                    .padding(horizontal = 17.dp, vertical = 16.dp)
                    .wrapContentHeight()
                    .semantics(mergeDescendants = false) { testTag = "accept_offer" },
                colors = ButtonDefaults.buttonColors(backgroundColor = ColorTokens.Primary),
                onClick = { onQualifierClicked.invoke() },
                content = { Text(text = stringResource(id = R.string.cart_promotion_qualifier_banner_apply_voucher)) }
            )
        }
    }
}
