/*
 * Builds the order confirmation screen in Jetpack Compose from a payment status, an optional order
 * id, an upload flag and a list of DorviriaDetails. OrderConfirmationScreen chooses, for each
 * PaymentStatus, which strings and colours to hand to PaymentStatusSection and NoteSection. It
 * then places EPhotobooksSection in a weighted, scrolling column, with a continue button and an
 * optional link below it. Apart from the list's scroll position, no state is kept here; every user
 * action goes back to the caller through the lambdas. So the caller owns the list and the status,
 * and must recompose with new values for the screen to change.
 */
package unnamed

import androidx.annotation.DrawableRes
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import java.util.Locale
import theme.AppColors

/**
 * Draws each DorviriaDetails inside one bordered box, showing its title, its access type with a
 * change link, and a share button when the access type is PUBLIC. It emits nothing when the list
 * is null or empty, so callers may pass either without a check. Clicked items go back to the
 * callbacks unchanged, so the shown access type only updates when the caller supplies a new list.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EPhotobooksSection(
    list: List<DorviriaDetails>?,
    onChangeAccessType: (DorviriaDetails) -> Unit,
    onShareDorviria: (DorviriaDetails) -> Unit
) {
    if (!list.isNullOrEmpty()) {
        // Section Title
        Text(
            text = stringResource(id = R.string.orders_confirmation_dorviria_orders_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(fontWeight = FontWeight.Bold),
        )
        Text(
            text = stringResource(id = R.string.orders_confirmation_dorviria_orders_description),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        )

        // Container for eBooks
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .border(0.5.dp, AppColors.Border, RoundedCornerShape(5.dp)) // border color
        ) {
            Column {
                // forEachIndexed gives the position needed to draw dividers only between entries,
                // never after the last one.
                list.forEachIndexed { index, ebook ->
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                    ) {
                        Column {
                            // Title
                            Text(
                                text = ebook.title ?: "",
                                modifier = Modifier.width(200.dp),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(fontWeight = FontWeight.Bold)
                            )

                            // Access Status
                            Row {
                                // Shows the access status name in lowercase with the first letter
                                // capitalised, followed by the dorviRia label. For example,
                                // PUBLIC gives "Public" and then the label.
                                Text(
                                    text = "${
                                        ebook.accessType.code.name.lowercase().replaceFirstChar {
                                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                                        }
                                    } ${
                                        stringResource(
                                            id = R.string.orders_confirmation_dorviria
                                        )
                                    }"
                                )
                                // The brackets are separate Text elements, so only the middle word
                                // takes the click and the gray colour.
                                Text(text = " (")
                                Text(
                                    text = stringResource(id = R.string.checkout_change),
                                    color = AppColors.Gray,
                                    modifier = Modifier
                                        .clickable {
                                            // Passes back the whole item; the caller picks the new
                                            // access type and rebuilds the list.
                                            onChangeAccessType(ebook)
                                        }
                                        .semantics {
                                            // testTagsAsResourceId, which needs the experimental
                                            // opt-in on this function, exposes the tag as a view
                                            // resource id for UI test tools. Every row uses this
                                            // same tag.
                                            testTag = "change_access_type"
                                            contentDescription = "change_access_type"
                                            testTagsAsResourceId = true
                                        }
                                )
                                Text(text = ")")
                            }
                        }

                        // Weight 1 takes the Row's leftover width and pushes the share button to
                        // the far end. With no button, it just fills the space.
                        Spacer(modifier = Modifier.weight(1f))

                        // Share eBooks with public access status
                        if (ebook.accessType.code == AccessStatus.PUBLIC) {
                            // Only PUBLIC entries get a share button; for any other access type
                            // the row ends with the spacer.
                            OutlinedButton(
                                onClick = { onShareDorviria(ebook) },
                                modifier = Modifier.semantics {
                                    testTag = "share_dorviria"
                                    contentDescription = "share_dorviria"
                                    testTagsAsResourceId = true
                                },
                                border = BorderStroke(1.dp, AppColors.Outline)
                            ) {
                                Text(text = stringResource(id = R.string.general_share))
                            }
                        }
                    }

                    // With three entries the last index is 2, so indices 0 and 1 get a divider and
                    // a 5 dp gap and index 2 does not. No divider then sits against the box's
                    // bottom border.
                    if (index < list.size - 1) {
                        // Divider between eBooks
                        Divider(
                            color = AppColors.Border,
                            thickness = 0.5.dp
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows a bordered note with an optional icon, a fixed bold label and noteMessage below it, all
 * centred vertically in one row.
 */
@Composable
fun NoteSection(
    @DrawableRes iconRes: Int?,
    noteMessage: String
) {
    // The first padding is the margin outside the border, and the second is the space inside it.
    // Swapping them would draw the border flush with the screen edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .border(1.dp, AppColors.Outline, RoundedCornerShape(5.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null iconRes drops the image and its space entirely. The contentDescription stays the
        // same fixed text whatever icon is passed.
        iconRes?.let { icon ->
            Image(
                painter = painterResource(icon),
                contentDescription = "success package"
            )
        }

        Column(
            modifier = Modifier
                .padding(start = 16.dp)
        ) {
            Text(
                text = stringResource(id = R.string.order_note_label),
                color = AppColors.Gray,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = noteMessage,
                style = MaterialTheme.typography.body1.copy(color = AppColors.Gray),
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

/**
 * Puts the page together from the top down: an optional upload banner, a status block chosen by
 * paymentStatus, the scrolling eBook list, the continue button, and an optional link. isUploading
 * touches four places: the banner, the SUCCESS branch, the button label and whether the link
 * shows.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OrderConfirmationScreen(
    paymentStatus: PaymentStatus,
    orderId: String?,
    isUploading: Boolean,
    ephotobooks: List<DorviriaDetails>?,
    onClickContinue: () -> Unit,
    onChangeAccessType: (DorviriaDetails) -> Unit,
    onShareDorviria: (DorviriaDetails) -> Unit,
    onClickViewOrders: () -> Unit,
) {
    // fillMaxSize gives the column a bounded height, which the weighted spacer and list below need
    // in order to share the leftover space.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Status messages
        if (isUploading) {
            // The coloured strip shows only while photos upload. It sits above the weighted
            // spacer, so it always stays at the very top.
            Text(
                text = stringResource(id = R.string.order_almost_there_upload_photos),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.Primary)
                    .wrapContentHeight()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                color = AppColors.OnPrimary
            )
        }

        // This spacer and the dorviRia column share the spare height in a 0.1 to 1 ratio. The
        // list gets about 1/1.1, or 91%, which keeps the button and link pinned below it.
        Spacer(modifier = Modifier.weight(.1f))

        // Each handled status draws a PaymentStatusSection followed by a NoteSection. A status
        // with no branch falls to the empty else and shows neither, leaving only the list, the
        // button and the link.
        when (paymentStatus) {
            PaymentStatus.SUCCESS -> {
                if (isUploading) {
                    // In this state orderId must be non-null, as the assertion requires, so the
                    // caller has to supply the id while uploading.
                    PaymentStatusSection(
                        orderStatus = stringResource(id = R.string.order_order_uploading),
                        statusColor = AppColors.Primary,
                        paymentStatus = stringResource(id = R.string.order_successful),
                        orderId = orderId!!
                    )

                    NoteSection(
                        iconRes = R.drawable.ic_package_uploading,
                        noteMessage = stringResource(id = R.string.order_still_uploading_your_photos),
                    )
                } else {
                    // Here a null orderId is passed straight through. PaymentStatusSection then
                    // shows only the confirmed headline, without the payment and id rows.
                    PaymentStatusSection(
                        orderStatus = stringResource(id = R.string.order_order_confirmed),
                        statusColor = AppColors.Gray,
                        paymentStatus = stringResource(id = R.string.order_successful),
                        orderId = orderId
                    )
                    NoteSection(
                        iconRes = R.drawable.ic_package_upload_success,
                        noteMessage = stringResource(id = R.string.order_order_has_been_received)
                    )
                }
            }

            PaymentStatus.VERIFYING -> {
                // This is the only branch that overrides paymentStatusColor, so the verifying
                // label appears in the warning colour while the headline keeps the default gray.
                PaymentStatusSection(
                    orderStatus = stringResource(id = R.string.order_order_pending),
                    paymentStatus = stringResource(id = R.string.order_verifying),
                    orderId = orderId,
                    paymentStatusColor = AppColors.Warning
                )

                NoteSection(
                    iconRes = null,
                    noteMessage = stringResource(id = R.string.order_order_has_been_submitted_but)
                )
            }

            PaymentStatus.FAILED -> {
                // Passing null for both paymentStatus and orderId leaves only the headline,
                // because PaymentStatusSection needs both values to draw its detail rows.
                PaymentStatusSection(
                    orderStatus = stringResource(id = R.string.order_order_unsuccessful),
                    paymentStatus = null,
                    orderId = null
                )
                NoteSection(
                    iconRes = null,
                    noteMessage = stringResource(id = R.string.order_order_is_unsuccessful)
                )
            }

            PaymentStatus.CANCELLED -> {
                // Uses the same layout as FAILED with a different headline; both reuse the same
                // unsuccessful note text.
                PaymentStatusSection(
                    orderStatus = stringResource(id = R.string.order_order_status_cancelled),
                    paymentStatus = null,
                    orderId = null
                )
                NoteSection(
                    iconRes = null,
                    noteMessage = stringResource(id = R.string.order_order_is_unsuccessful)
                )
            }

            else -> {}
        }

        // The weighted height bounds this column, so a long eBook list scrolls inside it instead
        // of growing the page.
        Column(
            modifier = Modifier.weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            EPhotobooksSection(
                list = ephotobooks,
                onChangeAccessType = onChangeAccessType,
                onShareDorviria = onShareDorviria
            )
        }

        // Continue button
        Spacer(modifier = Modifier.height(16.dp))
        // Worked case: SUCCESS with isUploading false gives the create-another-project label.
        // SUCCESS while uploading, or any other status, gives the plain continue label. Either
        // label is upper-cased when drawn.
        val buttonText = if (!isUploading && paymentStatus == PaymentStatus.SUCCESS) {
            stringResource(id = R.string.order_create_another_project)
        } else stringResource(id = R.string.general_continue)
        // The 40 dp height covers the whole button, and the start and end padding after it only
        // narrows the button from the sides.
        Button(
            onClick = onClickContinue,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .padding(start = 16.dp, end = 16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.Gray)
        ) {
            // The text colour comes from the theme's onPrimary, while the background comes from
            // the gray set in the button colours.
            Text(
                text = buttonText.uppercase(),
                style = TextStyle(
                    color = MaterialTheme.colors.onPrimary,
                    fontWeight = FontWeight.Bold
                )
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // View orders link (only show when not uploading)
        if (!isUploading) {
            // After a successful payment the link reads as view my orders; for any other status it
            // reads as contact support. Both call onClickViewOrders, so the caller must tell the
            // cases apart by the status it passed in.
            val linkText = if (paymentStatus == PaymentStatus.SUCCESS) {
                stringResource(id = R.string.order_view_my_orders)
            } else {
                stringResource(id = R.string.order_contact_support_team)
            }
            Text(
                text = linkText,
                color = AppColors.Gray,
                style = TextStyle(textDecoration = TextDecoration.Underline),
                modifier = Modifier
                    .clickable { onClickViewOrders() }
                    .semantics {
                        testTag = "view_my_orders"
                        contentDescription = "view_my_orders"
                        testTagsAsResourceId = true
                    }
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Shows a bold headline in statusColor. When both paymentStatus and orderId are non-null, it also
 * shows two centred rows: the payment status label with its value in paymentStatusColor, and the
 * order id label with the id in bold. If either value is null, neither row appears.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PaymentStatusSection(
    orderStatus: String,
    statusColor: Color = AppColors.Gray,
    paymentStatus: String? = null,
    orderId: String? = null,
    paymentStatusColor: Color = AppColors.Gray
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The explicit lineHeight argument overrides the line height that comes with the copied h4
        // style.
        Text(
            text = orderStatus,
            fontWeight = FontWeight.Bold,
            lineHeight = 6.sp,
            style = MaterialTheme.typography.h4.copy(color = statusColor)
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Both values must be present. VERIFYING passes both and gets the rows, while FAILED and
        // CANCELLED pass nulls and skip them.
        if (orderId != null && paymentStatus != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = stringResource(id = R.string.order_payment_status_label),
                    lineHeight = 4.sp,
                    style = MaterialTheme.typography.h6.copy(color = AppColors.Gray)
                )
                Text(
                    text = paymentStatus,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6.copy(color = paymentStatusColor)
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Here lineHeight is set inside the copied style instead of as a parameter, which
                // has the same effect on this Text.
                Text(
                    text = stringResource(id = R.string.order_order_id),
                    style = MaterialTheme.typography.h6.copy(color = AppColors.Gray, lineHeight = 4.sp)
                )
                Text(
                    text = orderId,
                    modifier = Modifier.semantics {
                        testTag = "order_id"
                        contentDescription = "order_id"
                        testTagsAsResourceId = true
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6.copy(color = AppColors.Gray)
                )
            }
        }
    }
}
