/*
 * Renders an order's detail screen in Compose: a header with the order date and number, one item
 * per project, then a summary of prices, payment method and delivery address. OrderDetail draws
 * nothing until the view state is Loaded, then stacks the three sections in one vertically
 * scrolling Column. ProjectSection and DetailSection add no layout of their own, so their children
 * sit directly in that Column. ProjectSection reports the offset of the project matching
 * scrollToPrintboxUuid, and OrderDetail turns each new offset into a delayed animated scroll. A
 * null price becomes an empty string in formattedPrice, which makes RowDetail and ColumnDetail
 * skip that entry.
 */
package com.ixritra.android.page.orders.orderdetail.ui

import formatting.formatPrice
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixritra.android.R
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.page.orders.orderdetail.OrderDetailViewModel

import theme.PhotobookColors

import app.ui2.UploadItemProgress

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Locale

/**
 * Stacks a bold label above its value; when the value is null or empty it emits nothing at all,
 * padding included.
 */
@Composable
fun ColumnDetail(label: String, value: String?) {
    if (value.isNullOrEmpty()) return
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = label,
            color = PhotobookColors.colorPS,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = value,
            color = PhotobookColors.colorPS,
            fontSize = 16.sp,
        )
    }
}

@Composable
fun DetailSection(
    order: ApOrder,
    countryCode: String,
    currency: String,
    currencyDecimalPlaces: Long,
) {
    // remember has no keys, so each price is formatted on first composition and the cached string
    // is reused afterwards, even if the order or currency arguments change.
    val shippingFee = remember { formattedPrice(countryCode, currency, currencyDecimalPlaces, order.shippingTotal) }
    val belnoMex = remember { formattedPrice(countryCode, currency, currencyDecimalPlaces, order.belnoMexUsed) }
    val totalPaid = remember { formattedPrice(countryCode, currency, currencyDecimalPlaces, order.total) }

    // A missing amount yields an empty string from formattedPrice, so its row disappears instead
    // of showing a blank value.
    RowDetail(label = stringResource(id = R.string.order_details_shipping_fee), value = shippingFee)
    RowDetail(label = stringResource(id = R.string.order_details_shipping_credit), value = belnoMex)
    RowDetail(label = stringResource(id = R.string.order_details_total_paid), value = totalPaid)
    RowDetail(label = stringResource(id = R.string.order_payment_method), value = order.paymentMethod)

    ColumnDetail(label = stringResource(id = R.string.order_delivery_address), value = order.shippingAddress)

    Spacer(modifier = Modifier.height(32.dp))
}

/**
 * Formats a nullable amount with the shop's country, currency and decimal count; a null price
 * gives an empty string rather than a zero amount.
 */
fun formattedPrice(
    countryCode: String,
    currency: String,
    currencyDecimalPlaces: Long,
    price: Double?,
): String {
    return price?.formatPrice(
        countryCode = countryCode,
        currencyCode = currency,
        currencyDecimals = currencyDecimalPlaces
    ) ?: ""
}

@Composable
fun OrderDetail(
    orderItemState: OrderDetailViewModel.ViewState,
    projectIds: List<String?>?,
    isFixMode: Boolean,
    uploadItemsProgress: List<UploadItemProgress>,
    scrollToPrintboxUuid: String?,
    onViewProjectClick: (String) -> Unit,
    onTrackItemClick: (ApOrder.Project) -> Unit,
    onFixProjectClick: (String) -> Unit,
    onReorderButtonClick: (ApOrder.Project) -> Unit,
    onDuplicateButtonClick: (ApOrder.Project) -> Unit,
) {
    // Any state other than Loaded shows an empty screen, and the scroll state and last offset
    // below are created only once Loaded is reached.
    if (orderItemState !is OrderDetailViewModel.ViewState.Loaded) return
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // The target's offset last scrolled to: a scroll moves the item on screen, not in the Column.
    val scrolledToY = remember { mutableStateOf<Int?>(null) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state = scrollState)
    ) {
        OrderIdAndDate(order = orderItemState.order)

        ProjectSection(
            projects = orderItemState.order.projects,
            projectIds = projectIds,
            isFixMode = isFixMode,
            uploadItemsProgress = uploadItemsProgress,
            countryCode = orderItemState.countryCode,
            currency = orderItemState.currency,
            onViewProjectClick = onViewProjectClick,
            onTrackItemClick = onTrackItemClick,
            onFixProjectClick = onFixProjectClick,
            onReorderButtonClick = onReorderButtonClick,
            onDuplicateButtonClick = onDuplicateButtonClick,
            scrollToPrintboxUuid = scrollToPrintboxUuid,
            onHeightChanged = { y ->
                // onGloballyPositioned fires on every layout pass, the user's scrolls included,
                // so only a new offset launches a delayed scroll.
                if (scrolledToY.value == y) return@ProjectSection
                scrolledToY.value = y
                coroutineScope.launch {
                    // Several offsets may launch several delayed scrolls. The last one to finish
                    // sets the final position.
                    delay(500)
                    // The offset is relative to the scrolling Column, which is the same scale as
                    // the scroll value: an item at y = 1200 is scrolled to 1200, putting its top
                    // at the top of the viewport when the content is tall enough.
                    scrollState.animateScrollTo(y)
                }
            }
        )

        // The summary rows come after all project items, so they never shift the offset that a
        // project reports.
        DetailSection(
            order = orderItemState.order,
            countryCode = orderItemState.countryCode,
            currency = orderItemState.currency,
            currencyDecimalPlaces = orderItemState.currencyDecimalPlaces
        )
    }
}

/**
 * Shows the order date and number on a coloured band, each joined to its label with a space.
 */
@Composable
fun OrderIdAndDate(order: ApOrder) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PhotobookColors.colorPK)
            .padding(16.dp)
    ) {
        // Upper-casing with Locale.ROOT keeps the result the same on every device language, so
        // letters such as i are not changed by locale-specific rules.
        Text(text = "${stringResource(id = R.string.order_details_order_date)} ${order.date}".uppercase(Locale.ROOT),
            color = PhotobookColors.colorPN,
            fontSize = 14.sp)
        // The test tag lets UI tests find the order number; mergeDescendants = false keeps this
        // node's semantics separate.
        Text(text = "${stringResource(id = R.string.order_details_order_id)} ${order.orderNumber}".uppercase(Locale.ROOT),
            modifier = Modifier.semantics(mergeDescendants = false) { testTag = "orderDetailsOrderId" },
            color = PhotobookColors.colorPN,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Shows a heading with the project count, then one OrderProjectItem per project, and links each
 * project to its upload progress and the scroll target.
 */
@Composable
fun ProjectSection(
    projects: List<ApOrder.Project>?,
    projectIds: List<String?>?,
    isFixMode: Boolean,
    uploadItemsProgress: List<UploadItemProgress>,
    countryCode: String,
    currency: String,
    scrollToPrintboxUuid: String?,
    onViewProjectClick: (String) -> Unit,
    onTrackItemClick: (ApOrder.Project) -> Unit,
    onFixProjectClick: (String) -> Unit,
    onReorderButtonClick: (ApOrder.Project) -> Unit,
    onDuplicateButtonClick: (ApOrder.Project) -> Unit,
    onHeightChanged: (y: Int) -> Unit,
) {
    // A null or empty list shows no heading either, and no offset is ever reported, so no scroll
    // happens.
    if (projects.isNullOrEmpty()) return
    // The count string is filled with projects.size; for example, three projects put 3 into the
    // format before upper-casing.
    Text(text = stringResource(id = R.string.order_details_item_count, projects.size).uppercase(Locale.ROOT),
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        color = PhotobookColors.colorPF,
        fontWeight = FontWeight.Bold
    )
    projects.forEach {
        // Only the first progress entry whose projectId equals the project's printboxUuid is used;
        // with no match the result is null.
        val uploadItemProgress = uploadItemsProgress.firstOrNull { projectItem -> projectItem.projectId == it.printboxUuid }
        // With no matching progress entry the check becomes contains(null), which is true only
        // when projectIds holds a null element; a null projectIds always gives false.
        val isInCurrentProjectList = projectIds?.contains(uploadItemProgress?.projectId) ?: false
        // Only the item whose printboxUuid equals scrollToPrintboxUuid reports its offset, and it
        // does so on every layout pass; a null target disables reporting. Because ProjectSection
        // adds no layout of its own, positionInParent here is measured within OrderDetail's
        // scrolling Column.
        OrderProjectItem(
            project = it,
            isUploading = isInCurrentProjectList,
            isAvailable = it.isAvailableInLocal,
            uploadProgress = uploadItemProgress,
            countryCode = countryCode,
            currency = currency,
            onViewProjectClick = onViewProjectClick,
            onTrackItemClick = onTrackItemClick,
            onFixProjectClick = onFixProjectClick,
            onReorderButtonClick = onReorderButtonClick,
            onDuplicateButtonClick = onDuplicateButtonClick,
            modifier = Modifier.onGloballyPositioned { coordinates ->
                if (scrollToPrintboxUuid != null && scrollToPrintboxUuid == it.printboxUuid) onHeightChanged(coordinates.positionInParent().y.toInt())
            }
        )
    }
}

/**
 * Shows a bold label on the left and its value right-aligned on the same line, with a divider
 * below; it emits nothing when the value is null or empty.
 */
@Composable
fun RowDetail(
    label: String,
    value: String?,
) {
    if (value.isNullOrEmpty()) return
    Column {
        Row(
            modifier = Modifier.padding(16.dp)
        ) {
            Text(
                text = label,
                color = PhotobookColors.colorPS,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // The weighted Spacer takes all the width left over, which pushes the value to the
            // right edge whatever the label's length.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = value,
                color = PhotobookColors.colorPS,
                fontSize = 16.sp,
                textAlign = TextAlign.End,
            )
        }
        // The divider is inset 16dp on each side to line up with the row's padding.
        Divider(Modifier.fillMaxWidth().padding(horizontal = 16.dp), color = PhotobookColors.colorPD, thickness = 1.dp)
    }
}
