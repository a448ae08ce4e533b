/*
 * Draws one project card on an order-detail screen with Jetpack Compose. OrderProjectItem reads
 * the upload progress and availability flags. From them it decides whether the upload is finished
 * and whether the card is in fix mode, then passes those flags to ProjectDetail,
 * TrackingAndProjectStatus and either BottomButtons or UploadProgress. Several of these helpers
 * emit sibling elements with no container of their own, so they rely on the card's Column to stack
 * them vertically. The private extension properties at the end give the upload progress type the
 * short names complete, total and state used throughout.
 */
package com.ixritra.android.page.orders.orderdetail.ui

import androidx.annotation.DrawableRes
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.R
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.Order
import com.ixritra.android.data.model.canDuplicate
import com.ixritra.android.data.model.canReOrder
import com.ixritra.android.data.model.isFixModeEnableForProject
import com.ixritra.android.data.model.isViewModeEnableForProject
import theme.AccentColor
import theme.DisabledColor
import theme.DividerColor
import theme.PlaceholderColor
import theme.PrimaryColor
import theme.SecondaryColor
import theme.TextColor
import theme.UploadingBackgroundColor
import app.ui2.UploadItemProgress as UploadState
import formatting.formatPrice

/**
 * Emits a spacer, a horizontal divider and a 53dp row straight into the caller's layout. The row
 * splits into two equal-weight halves, reorder on the left and duplicate on the right, separated
 * by a 1dp vertical divider.
 */
@Composable
fun BottomButtons(
    canReOrder: Boolean,
    canDuplicate: Boolean,
    onReOrderClick: () -> Unit,
    onDuplicateClick: () -> Unit
) {
    Spacer(Modifier.height(12.dp))
    Divider(color = DividerColor, thickness = 1.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(53.dp)
    ) {
        Button(
            text = stringResource(id = R.string.order_details_reorder),
            iconRes = R.drawable.ic_cart_blue,
            modifier = Modifier
                .fillMaxHeight()
                .semantics(mergeDescendants = false) {
                    // The content description acts as a fixed identifier for finding this button,
                    // not as readable text; mergeDescendants is false, so the icon and label
                    // inside keep their own semantics nodes.
                    contentDescription = "reOrderBtn"
                }
                .weight(1f),
            enabled = canReOrder,
            onClick = onReOrderClick
        )
        // Inside a Row, a 1dp width plus fillMaxHeight turns the divider into a vertical rule
        // between the two halves.
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
            color = DividerColor,
            thickness = 1.dp
        )
        Button(
            text = stringResource(id = R.string.order_details_duplicate),
            iconRes = R.drawable.ic_duplicate_blue,
            modifier = Modifier
                .fillMaxHeight()
                .semantics(mergeDescendants = false) {
                    contentDescription = "duplicateBtn"
                }
                .weight(1f),
            enabled = canDuplicate,
            onClick = onDuplicateClick
        )
    }
}

/**
 * enabled defaults to false, so a caller that omits it gets a greyed button that cannot be tapped.
 * When disabled, clickable ignores taps, the icon is tinted and the label switches to
 * DisabledColor.
 */
@Composable
fun Button(text: String, @DrawableRes iconRes: Int, modifier: Modifier, enabled: Boolean = false, onClick: () -> Unit, ) {
    Row(
        modifier = modifier
            .clickable(enabled = enabled, onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The SrcIn tint keeps the icon's shape from its alpha but paints every visible pixel in
        // DisabledColor; a null filter leaves the drawable's own colors.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            colorFilter = if (enabled) null else ColorFilter.tint(DisabledColor, BlendMode.SrcIn)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = text.uppercase(),
            color = if (enabled) PrimaryColor else DisabledColor,
            fontSize  = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Full-width 40dp filled button used for the fix and track actions. Padding comes before height,
 * clip and background, so the 16dp start, top and end margins stay outside the colored area.
 * Clipping before background and clickable rounds both the fill and the press ripple.
 */
@Composable
fun MainButton(text: String, backgroundColor: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .height(40.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text(text = text.uppercase(), color = Color.White, fontSize  = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The upload flags are recomputed from uploadProgress on every recomposition, so the card switches
 * between its uploading and finished looks as progress arrives.
 */
@Composable
fun OrderProjectItem(
    project: ApOrder.Project,
    isUploading: Boolean,
    isAvailable: Boolean,
    uploadProgress: UploadState?,
    countryCode: String,
    currency: String,
    onViewProjectClick: (String) -> Unit,
    onTrackItemClick: (ApOrder.Project) -> Unit,
    onFixProjectClick: (String) -> Unit,
    onReorderButtonClick: (ApOrder.Project) -> Unit,
    onDuplicateButtonClick: (ApOrder.Project) -> Unit,
    modifier: Modifier = Modifier
) {
    // Both flags are computed on this item's first composition and kept across its recompositions.
    val canDuplicate = remember { project.canDuplicate() }
    val canReOrder = remember { project.canReOrder() }
    // No progress object counts as finished; otherwise the queue must be fully done, e.g. 3 of 5
    // uploads is unfinished while 5 of 5 is finished.
    val isProcessFinished = uploadProgress == null || uploadProgress.complete >= uploadProgress.total
    // Fix mode needs all four conditions: the project is not available, the progress carries a
    // project id, the caller reports uploading, and uploads are incomplete. This one flag feeds
    // ProjectDetail as isFixMode, TrackingAndProjectStatus as isUploading and UploadProgress as
    // isVisible.
    val showFixButton = !isAvailable && uploadProgress?.state != null && isUploading && !isProcessFinished
    // While unfinished the card gets the uploading background and a SecondaryColor border; once
    // finished it turns white with the normal divider border.
    val backgroundColor = if (!isProcessFinished) UploadingBackgroundColor else Color.White
    val borderColor = if (!isProcessFinished) SecondaryColor else DividerColor

    Box(modifier = modifier
        .fillMaxWidth()
        .padding(8.dp)) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, borderColor, RoundedCornerShape(4.dp))
            .background(color = backgroundColor)) {

            ProjectDetail(project, countryCode, currency, showFixButton, onViewProjectClick)

            // isProcessFinished is passed as isFixable, which gates the tracking line and track
            // button there, so tracking appears only after uploads finish.
            TrackingAndProjectStatus(project, showFixButton, isProcessFinished, onTrackItemClick, onFixProjectClick)

            // A finished card gets the reorder/duplicate bar and an unfinished one gets the
            // progress block, never both.
            if(isProcessFinished) {
                // Bottom bar
                BottomButtons(
                    canReOrder = canReOrder,
                    canDuplicate = canDuplicate,
                    onReOrderClick = { onReorderButtonClick(project) },
                    onDuplicateClick = { onDuplicateButtonClick(project) }
                )
            }else {
                // Passing showFixButton as isVisible hides the progress bar in fix mode, since
                // UploadProgress draws only when isVisible is false.
                UploadProgress(uploadProgress = uploadProgress, isVisible = showFixButton)
            }
        }
    }
}

/**
 * The left column holds the thumbnail and an optional view button. The right column holds up to
 * five text lines, each dropped when null or empty.
 */
@Composable
fun ProjectDetail(
    project: ApOrder.Project,
    countryCode: String,
    currency: String,
    isFixMode: Boolean,
    onViewProjectClick: (String) -> Unit
) {
    // Project detail
    var productTxt: String? = remember<String?> { null }
    // productTxt starts as null on each composition. The display name goes in first and the page
    // count string is appended after it, or stands alone when there is no name.
    project.productProperties?.productDisplayName?.let {
        productTxt = it
    }
    project.productProperties?.pageCount?.let { pageCount ->
        productTxt = (productTxt ?: "") + stringResource(R.string.order_page_count, pageCount)
    }
    // quantityTxt stays null when the quantity is missing, which makes ProjectDetailText drop that
    // line.
    val quantityTxt = project.quantity?.let { quantity ->
        "${stringResource(R.string.order_details_quantity)} $quantity"
    }
    // A missing price becomes an empty string, which ProjectDetailText also skips.
    val priceTxt = project.price?.formatPrice(countryCode, currency) ?: ""
    // The view button needs view mode enabled for the project and a local copy; this is computed
    // once on first composition, like the flags in OrderProjectItem.
    val canViewProject = remember { project.isViewModeEnableForProject() && project.isAvailableInLocal }

    Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), verticalAlignment = Alignment.Top) {
        Column {
            Image(
                modifier = Modifier
                    .size(86.dp)
                    .background(PlaceholderColor),
                painter = rememberGlidePainter(project.thumbnailUrl),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )
            // Fix mode hides the view button even when viewing is otherwise possible.
            if(!isFixMode && canViewProject) {
                ViewButton {
                    // Nav to project
                    project.printboxUuid?.let {
                        // Only reached when printboxUuid is non-null; otherwise the tap does
                        // nothing.
                        onViewProjectClick(it)
                    }
                }
            }
        }

        Column(modifier = Modifier.padding(start = 16.dp)) {
            ProjectDetailText(project.name, modifier = Modifier.semantics {
                contentDescription = "projectName"
            })
            ProjectDetailText(productTxt)
            ProjectDetailText(project.upsell?.cartDescription)
            ProjectDetailText(quantityTxt)
            ProjectDetailText(priceTxt)
        }
    }
}

/**
 * Renders nothing for null or empty text, so absent fields leave no blank line. Shown text is kept
 * to one line and cut with an ellipsis.
 */
@Composable
fun ProjectDetailText(text: String?, modifier: Modifier = Modifier, fontSize: TextUnit = 14.sp, fontWeight: FontWeight? = null) {
    // Project detail
    if (!text.isNullOrEmpty()) {
        Text(
            text,
            modifier = modifier.padding(top = 0.dp, bottom = 2.dp),
            color = TextColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Emits a spacer, the tracking and status row, and at most one action button into the caller's
 * Column. isUploading receives the card's fix-mode flag and isFixable receives whether uploads are
 * finished.
 */
@Composable
fun TrackingAndProjectStatus(
    project: ApOrder.Project,
    isUploading: Boolean,
    isFixable: Boolean,
    onTrackItemClick: (ApOrder.Project) -> Unit,
    onFixProjectClick: (String) -> Unit
) {
    // Tracking and current status
    val displayStatus = if (isUploading) Order.Status.CUSTOM_STATUS_UPLOAD_FAIL else project.localDisplayStatus
    val statusTxt = displayStatus.displayStatusStringId?.let { stringResource(id = it) }
    val statusColor = displayStatus.color

    val isFixVisible = remember { project.isFixModeEnableForProject() && project.isAvailableInLocal }
    // Tracking needs a non-empty tracking number and finished uploads; this check is what makes
    // the !! on trackingNumber below hold.
    val showTracking = !project.trackingNumber.isNullOrEmpty() && isFixable

    Spacer(modifier = Modifier.height(8.dp))
    Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
         if(showTracking) {
             Text(stringResource(id = R.string.order_details_tracking_id), fontSize = 14.sp, color = TextColor)
             Text(project.trackingNumber!!, fontSize = 14.sp, color = TextColor, fontWeight = FontWeight.Bold)
         }

        // status
        if(!statusTxt.isNullOrEmpty()) {
            // The weighted spacer pushes the status dot and label to the end of the row, whether
            // or not the tracking text is present.
            Spacer(Modifier.weight(1f))
            Box(
                Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(statusColor)
            )
            Spacer(Modifier.width(8.dp))
            Text(statusTxt, fontSize = 14.sp, color = TextColor)
        }
    }

    // Fix project button if upload failed
    if(isUploading && isFixVisible) {
        // Fix is checked first, but in practice fix and tracking never apply together: fix mode
        // requires unfinished uploads, while tracking requires finished ones.
        MainButton(text = stringResource(R.string.order_details_fix_project), backgroundColor = AccentColor, modifier = Modifier.semantics {
            contentDescription = "fixBtn"
        }, onClick = { onFixProjectClick(project.printboxUuid!!) })
        Spacer(Modifier.height(12.dp))
    }else if (showTracking){
        // track item button if available
        MainButton(text = stringResource(R.string.order_details_track_item), backgroundColor = PrimaryColor, modifier = Modifier.semantics {
            contentDescription = "trackItemBtn"
        }, onClick = { onTrackItemClick(project) })
    }
}

/**
 * Shows a label, a "done of total" line and a 6dp bar only when progress exists and isVisible is
 * false; otherwise it emits nothing.
 */
@Composable
fun UploadProgress(uploadProgress: UploadState?, isVisible: Boolean) {
    if (uploadProgress != null && !isVisible) {
        // Float division gives the bar's fraction, e.g. 3 of 4 uploads gives 0.75. From
        // OrderProjectItem this is reached only while complete is below total, so the value stays
        // under 1.
        val progress = uploadProgress.run { complete.toFloat() / total }
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 8.dp), verticalArrangement = Arrangement.Top) {
            Text(stringResource(id = R.string.order_uploading_your_photos).uppercase(), fontSize = 14.sp, color = AccentColor, fontWeight = FontWeight.Bold)
            Text(
                stringResource(R.string.order_num_out_of_num, uploadProgress.complete, uploadProgress.total)
                , fontSize = 14.sp, color = AccentColor)
        }
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(progress = progress, modifier = Modifier
            .fillMaxWidth()
            .height(6.dp), color = AccentColor, backgroundColor = SecondaryColor)
    }
}

/**
 * Emits an 8dp spacer, then an 86dp-wide outlined label that matches the 86dp thumbnail above it;
 * the whole label is the tap target.
 */
@Composable
fun ViewButton(onClick: () -> Unit) {
    Spacer(Modifier.height(8.dp))
    Text(
        text = stringResource(R.string.editor_view_project),
        modifier = Modifier
            .width(86.dp)
            .border(1.dp, PrimaryColor, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .clickable {
                onClick()
            },
        fontSize = 12.sp,
        color = PrimaryColor,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/** A project's upload progress as the item reads it: uploads done, of the total, for this project. */
private val UploadState.complete get() = numberOfSuccessfulUploads
private val UploadState.total get() = totalOfUploadingQueueItem
/**
 * state holds the project id, and OrderProjectItem only checks it against null when deciding fix
 * mode.
 */
private val UploadState.state get() = projectId
