/*
 * Builds the Compose sections of a details screen for one dorviria: a preview card with Preview
 * and Buy actions, a public link box with copy and share, a picker among three sharing modes, an
 * email entry row, and a header for recipients showing the owner and their access. Each section
 * holds no state of its own: it draws from the values passed in and reports taps only through the
 * lambdas it receives, so the caller decides what each tap does. ShareThisBookSection marks the
 * chosen mode by checking which ViewState subtype it gets, and draws each mode with
 * ConfidentialityOptionItem. PreviewSection picks between a shimmer placeholder and the card, and
 * between action buttons and an info banner, based on whether generation is still running.
 */
package com.ixritra.android.page.dorviria.ui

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.isGenerating
import com.ixritra.android.page.dorviria.DorviRiaDetailsViewModel
import com.ixritra.android.widgets.compose.ShimmerLayout
import theme.PhotobookColors
import theme.PhotobookTextStyles

/**
 * Shows the dorviria card, or a 144-height shimmer while details are null, then either the action
 * buttons or a "generating" banner. The caller's modifier goes on the outer column only, and the
 * inner pieces use fresh modifiers.
 */
@Composable
internal fun PreviewSection(
    modifier: Modifier,
    dorviriaDetails: DorviriaDetails?,
    onPreviewClick: () -> Unit,
    onBuyClick: () -> Unit,
) {

    // Null details count as still generating. Until details arrive, the banner shows and the
    // buttons stay hidden, so Preview and Buy can only appear once details are non-null.
    val isGenerating = dorviriaDetails?.isGenerating ?: true

    Column(
        modifier = modifier,
    ) {
        Box(modifier = Modifier.padding(16.dp)) {
            if (dorviriaDetails != null) {
                val thumbnailUrl = dorviriaDetails.thumbnailUrl
                // A missing page count gives an empty label instead of a formatted string. For
                // example, totalPage 24 is formatted into dorviria_number_pages with 24, but null
                // yields "".
                val pages = dorviriaDetails.totalPage?.toInt()?.let {
                    stringResource(id = R.string.dorviria_number_pages, it)
                } ?: ""
                // Arguments are passed by position, so their order must match DorviriaCard's
                // parameter list. A missing title or product name is sent as an empty string.
                DorviriaCard(
                    dorviriaDetails.title ?: "",
                    dorviriaDetails.productName ?: "",
                    thumbnailUrl,
                    pages,
                    isGenerating,
                    Modifier,
                )
            } else {
                // Placeholder while the details are still loading
                ShimmerLayout(144, content = {
                    Box(modifier = Modifier.fillMaxWidth())
                })
            }
        }

        // Reached only when isGenerating is false, which by the rule above implies the details are
        // non-null.
        if (!isGenerating) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Both buttons share the row by weight 1 each. When Buy is absent, Preview takes
                // the full width between its 16dp side paddings.
                Button(
                    onClick = onPreviewClick,
                    modifier = Modifier
                        .height(40.dp)
                        .padding(start = 16.dp, end = 16.dp)
                        .weight(1f),
                    border = BorderStroke(1.dp, PhotobookColors.black),
                    colors = ButtonDefaults.buttonColors(backgroundColor = PhotobookColors.buttonBackground),
                ) {
                    Text(text = "Preview")
                }

                // A null purchasable flag counts as not purchasable, so Buy shows only for an
                // explicit true.
                if (dorviriaDetails?.purchasable == true) {
                    Button(
                        onClick = onBuyClick,
                        modifier = Modifier
                            .height(40.dp)
                            .padding(end = 16.dp)
                            .weight(1f),
                        colors = ButtonDefaults.buttonColors(backgroundColor = PhotobookColors.black),
                    ) {
                        Text(text = "Buy")
                    }
                }
            }
        } else {
            // The modifier order matters here. The first horizontal padding acts as an outer
            // margin, clip before background gives the rounded 8dp corners, and the final 8dp
            // padding sits inside the coloured area around the icon and text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(PhotobookColors.infoBackground)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_icon_information),
                    contentDescription = "",
                    modifier = Modifier
                        .height(16.dp)
                        .width(16.dp),
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(id = R.string.dorviria_generating_description),
                    color = PhotobookColors.black,
                    style = MaterialTheme.typography.body1,
                )
            }
        }
    }


}

/**
 * The opt-in is needed for testTagsAsResourceId, which the link text's semantics block uses.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun PublicLinkSection(link: String, onCopyLink: () -> Unit, onShareLink: () -> Unit) {

    Column {
        Text(
            text = stringResource(id = R.string.dorviria_section_link),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp),
            color = PhotobookColors.black,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = PhotobookTextStyles.epLabelNormal,
        )

        // The 50dp height includes the 8dp top padding, and the border is drawn after the padding,
        // so it outlines only the inner area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .border(1.dp, PhotobookColors.black, RoundedCornerShape(5.dp)),
        ) {
            // Link and copy icon split the row 9:1 by weight. The link is cut to one line with an
            // ellipsis, so long links never push the icon out.
            Text(
                text = link,
                modifier = Modifier
                    .weight(9f)
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                    .semantics {
                        // Exposing the test tag as a resource id lets tests that look views up by
                        // resource id find this text as "link_value".
                        testTag = "link_value"
                        testTagsAsResourceId = true
                    },
                color = PhotobookColors.cgrey2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1,
            )

            // Tapping the icon only calls onCopyLink, and the caller does the actual copy. The
            // icon is cropped to fill its tenth of the row.
            Image(
                painter = painterResource(id = R.drawable.ic_copy),
                contentDescription = "",
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp, end = 8.dp)
                    .clickable { onCopyLink() },
                contentScale = ContentScale.Crop,
            )
        }

        // The 16dp padding sits inside the 80dp height, so the visible button is 48dp tall with a
        // 16dp margin on every side.
        Button(
            onClick = onShareLink,
            modifier = Modifier
                .height(80.dp)
                .fillMaxWidth()
                .padding(16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = PhotobookColors.black),
        ) {
            Text(text = "Share")
        }
    }
}

/**
 * Lists the private, restricted and public modes as rows in one card. A row is selected only when
 * viewState is that mode's ViewState subtype, so any other state leaves all three unselected. Each
 * tap goes to the matching lambda, and the caller is expected to change viewState.
 */
@Composable
internal fun ShareThisBookSection(
    modifier: Modifier,
    viewState: DorviRiaDetailsViewModel.ViewState,
    privateModeLamda: () -> Unit,
    restrictedModeLamda: () -> Unit,
    publicModeLamda: () -> Unit,
) {

    Column(
        modifier = modifier.background(Color.White, RectangleShape),
    ) {
        Text(
            text = stringResource(id = R.string.dorviria_section_share_this_book),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp),
            color = PhotobookColors.black,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = PhotobookTextStyles.epLabelNormal,
        )

        Card(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            shape = RoundedCornerShape(10.dp),
            elevation = 5.dp,
        ) {
            Column {
                // Each row gets a fixed 72dp height, which ConfidentialityOptionItem splits among
                // its spacers and texts. The tag strings identify the rows in UI tests.
                ConfidentialityOptionItem(
                    modifier = Modifier.height(72.dp),
                    title = stringResource(id = R.string.dorviria_share_option_title_private),
                    description = stringResource(id = R.string.dorviria_share_option_subtitle_private),
                    selected = viewState is DorviRiaDetailsViewModel.ViewState.ShowPrivateState,
                    tag = "private_clicked",
                    onClick = privateModeLamda,
                )

                Divider(color = PhotobookColors.divider, thickness = 0.5.dp)

                ConfidentialityOptionItem(
                    modifier = Modifier.height(72.dp),
                    title = stringResource(id = R.string.dorviria_share_option_title_restricted),
                    description = stringResource(id = R.string.dorviria_share_option_subtitle_restricted),
                    selected = viewState is DorviRiaDetailsViewModel.ViewState.ShowRestrictedState,
                    tag = "restricted_clicked",
                    onClick = restrictedModeLamda,
                )

                Divider(color = PhotobookColors.divider, thickness = 0.5.dp)

                ConfidentialityOptionItem(
                    modifier = Modifier.height(72.dp),
                    title = stringResource(id = R.string.dorviria_share_option_title_public),
                    description = stringResource(id = R.string.dorviria_share_option_subtitle_public),
                    selected = viewState is DorviRiaDetailsViewModel.ViewState.ShowPublicState,
                    tag = "public_clicked",
                    onClick = publicModeLamda,
                )

                // A divider is also drawn after the last row, at the bottom edge of the card.
                Divider(color = PhotobookColors.divider, thickness = 0.5.dp)
            }
        }
    }
}

/**
 * Draws the email heading, a bordered field that runs onShareEmail when tapped anywhere, a hint
 * line, and the "shared" heading.
 */
@Composable
internal fun EmailSection(onShareEmail: () -> Unit) {
    Column {
        Text(
            text = stringResource(id = R.string.dorviria_section_email),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp),
            color = PhotobookColors.black,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = PhotobookTextStyles.epLabelNormal,
        )

        // The clickable modifier comes after the padding and border, so the tap area is the
        // bordered box and not the 8dp gap above it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .border(1.dp, PhotobookColors.black, RoundedCornerShape(5.dp))
                .clickable { onShareEmail() },
        ) {
            // An empty box with weight 9 fills the left part of the field, which pushes the
            // contact icon to the right tenth.
            Box(modifier = Modifier.weight(9f))

            // The tint recolours the contact icon black whatever colours the drawable has.
            Image(
                painter = painterResource(id = R.drawable.ic_contact_book),
                contentDescription = "",
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp, end = 8.dp),
                colorFilter = ColorFilter.tint(PhotobookColors.black),
            )
        }

        Text(
            text = stringResource(id = R.string.dorviria_section_email_hint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
            color = PhotobookColors.cgrey2,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = MaterialTheme.typography.body2,
        )

        // Closes the section with the heading for the shared area, and this composable draws
        // nothing under it.
        Text(
            text = stringResource(id = R.string.dorviria_section_shared),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp),
            color = PhotobookColors.black,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = PhotobookTextStyles.epLabelNormal,
        )
    }
}

/**
 * Draws one selectable option: an indicator in one seventh of the width and title plus description
 * in the other six sevenths. The whole row is the tap target.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun ConfidentialityOptionItem(
    modifier: Modifier,
    title: String,
    description: String,
    selected: Boolean = false,
    tag: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .clickable {
                onClick()
            }
            .semantics {
                // The tag is exposed as a resource id, so tests can find each option by names such
                // as "private_clicked".
                testTag = tag
                testTagsAsResourceId = true
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selected rows show the ic_selected icon. Other rows show a 16dp grey outlined circle
        // centred in a box of the same weight, so the text column keeps its position when
        // selection changes.
        if (selected) {
            Image(
                painter = painterResource(id = R.drawable.ic_selected),
                contentDescription = "",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp)
                    .weight(1f, true),
            )
        } else {
            // Empty circle standing in for the unselected state
            Box(
                modifier = Modifier.weight(1f, true),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                        .border(1.dp, PhotobookColors.cgrey3, CircleShape),
                )
            }
        }

        Column(
            modifier = Modifier.weight(6f, true),
            verticalArrangement = Arrangement.Center,
        ) {
            // Two weighted spacers and two weighted texts split the column height into four equal
            // parts. In a 72dp row each part is 18dp, which keeps the title and description
            // centred between equal gaps.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = PhotobookColors.textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.body2,
            )

            Text(
                text = description,
                modifier = Modifier.weight(1f),
                color = PhotobookColors.cgrey2,
                style = MaterialTheme.typography.body2,
            )

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Tells a recipient who shared the book and with what access: a "shared by" label, the owner's
 * name and email, and a permission line. The details must be non-null here, unlike in
 * PreviewSection.
 */
@Composable
internal fun RecipientTopSection(dorviriaDetails: DorviriaDetails) {

    Column(
        modifier = Modifier
            .background(Color.White, RectangleShape)
            .padding(start = 16.dp, top = 16.dp, end = 8.dp),
    ) {
        Text(
            text = stringResource(id = R.string.dorviria_section_shared_by),
            color = PhotobookColors.black,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = PhotobookTextStyles.epLabelNormal,
        )

        // A missing owner, or a missing name or email, is shown as an empty line, not hidden.
        Text(
            text = dorviriaDetails.owner?.name ?: "",
            color = PhotobookColors.textPrimary,
            fontWeight = FontWeight.Medium,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = MaterialTheme.typography.body1,
        )

        Text(
            text = dorviriaDetails.owner?.email ?: "",
            color = PhotobookColors.textPrimary,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = MaterialTheme.typography.body1,
        )

        // The access type's code is turned to a string and lowercased before being put into the
        // permission format. For example, a code whose text is "ABC" shows as "abc".
        Text(
            text = stringResource(
                id = R.string.dorviria_section_share_permission,
                dorviriaDetails.accessType.code.toString().lowercase(),
            ),
            color = PhotobookColors.textPrimary,
            fontFamily = PhotobookTextStyles.fontFamily,
            style = MaterialTheme.typography.body1,
        )
    }

}
