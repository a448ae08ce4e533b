/*
 * Renders a delivery-option picker: a list of option rows above a message and a confirm button.
 * DeliveryOptionsScreenComposable owns one MutableState holding the selected row index and passes
 * it down through DeliveryOptions to each DeliveryOptionCell. Every cell reads that state to draw
 * its selection mark and writes it when tapped, so the mark moves on recomposition. The confirm
 * button only forwards to selectClick and never reads the selection, so the caller has to track
 * the choice through the row-click callback.
 */
package com.ixritra.android.page.deliveryoptions.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.data.model.DeliveryOption
import theme.BorderColor
import theme.DividerColor
import theme.MessageTextColor
import theme.PrimaryColor
import theme.SecondaryTextColor
import java.text.DecimalFormat

/**
 * Lists the options in order inside a rounded surface inset by 16dp on the start, top and end,
 * with a thin divider after each row, the last one included. A null list draws the surface with no
 * rows. The index given to each cell is its position in options, which is the same number stored
 * in the selection state.
 */
@Composable
fun DeliveryOptions(
    modifier: Modifier,
    options: List<DeliveryOption>?,
    currentlySelectedOption: MutableState<Int>,
    onClickDeliveryOption: (Int) -> Unit
) {
    Box(modifier = modifier) {
        Surface(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            shape = RoundedCornerShape(10.dp)
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                options?.forEachIndexed { index, option ->
                    DeliveryOptionCell(
                        index,
                        deliveryOption = option,
                        currentlySelectedOption,
                        onClickDeliveryOption
                    )
                    Divider(
                        color = DividerColor,
                        thickness = 0.5.dp
                    )
                }
            }
        }
    }
}

@Composable
fun DeliveryOptionCell(
    index: Int,
    deliveryOption: DeliveryOption,
    currentlySelectedOption: MutableState<Int>,
    onClickDeliveryOption: (Int) -> Unit
) {
    Row(
        modifier = Modifier
            .clickable {
                // The caller is notified before the state changes, so inside the callback
                // currentlySelectedOption still holds the previous index.
                onClickDeliveryOption(index)
                currentlySelectedOption.value = index
            }
            .semantics(mergeDescendants = false) {
                // Every row carries this same tag, so a UI test finds all rows under it and has to
                // pick one by position.
                testTag = "choose_delivery_option"
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 15 against the arrow's 1 gives this text column fifteen sixteenths of the
        // row width.
        Column(
            modifier = Modifier
                .weight(15f)
                .padding(top = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The icon, name and total split this row 1:4:1, so the name gets two thirds of the
            // width and each side slot one sixth.
            Row(verticalAlignment = Alignment.Top) {
                // The mark comes from comparing with the shared state, so when indices are unique
                // at most one row shows it; a stored index outside the list leaves every row with
                // the empty circle.
                if (currentlySelectedOption.value == index) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_selected),
                        contentDescription = "",
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // Empty circle marking an option that is not selected
                        Box(
                            modifier = Modifier
                                .border(1.dp, BorderColor, CircleShape)
                                .width(20.dp)
                                .height(20.dp)
                        )
                    }
                }
                Text(
                    deliveryOption.attributes?.methodName ?: "",
                    modifier = Modifier.weight(4f),
                    color = PrimaryColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.body1
                )
                // A missing attributes or total shows empty text; otherwise the value is formatted
                // with exactly two decimals, so a total of 5 shows as 5.00.
                Text(
                    deliveryOption.attributes?.total?.let { DecimalFormat("0.00").format(it) } ?: "",
                    modifier = Modifier.weight(1f),
                    color = PrimaryColor,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.body1
                )
            }
            // The fixed 52dp start inset is independent of the weighted icon slot above, whose
            // width changes with the row width.
            Text(
                deliveryOption.attributes?.completeDescription ?: "",
                modifier = Modifier.padding(start = 52.dp),
                color = SecondaryTextColor,
                style = MaterialTheme.typography.body2
            )
        }

        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right_no_tail),
            contentDescription = "",
            modifier = Modifier
                .width(20.dp)
                .height(20.dp)
                .weight(1f)
        )
    }
}

/**
 * Splits the given height 1:1.5 between the message and the button, so the text gets two fifths
 * and the button three fifths.
 */
@Composable
fun DeliveryOptionMsgAndButton(modifier: Modifier, onSelectClick: () -> Unit) {
    Column(modifier = modifier) {
        Text(
            stringResource(id = R.string.checkout_delivery_options_message),
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp, bottom = 10.dp)
                .weight(1f),
            color = MessageTextColor,
            textAlign = TextAlign.Center
        )
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .weight(1.5f)
                .padding(start = 10.dp, end = 10.dp, bottom = 16.dp)
                .semantics(mergeDescendants = false) {
                    // Lets UI tests find the confirm button independently of its visible label.
                    testTag = "confirm_delivery_option"
                },
            onClick = onSelectClick,
            colors = androidx.compose.material.ButtonDefaults.buttonColors(backgroundColor = PrimaryColor),
            content = buttonLambda
        )
    }
}

@Composable
fun DeliveryOptionsScreenComposable(
    options: List<DeliveryOption>?,
    initiallySelectedOption: Int,
    onClickDeliveryOption: (Int) -> Unit,
    selectClick: () -> Unit
) {

    Column() {
        // Without a key, remember builds this state from initiallySelectedOption only on first
        // composition; a different initial value passed later is ignored while this composable
        // stays in composition.
        val currentlySelectedOption: MutableState<Int> = remember {
            mutableStateOf(
                initiallySelectedOption
            )
        }
        // Weights 5 and 1 give the option list five sixths of the column height and the message
        // with its button one sixth.
        DeliveryOptions(
            modifier = Modifier.weight(5f),
            options = options,
            currentlySelectedOption,
            onClickDeliveryOption
        )
        DeliveryOptionMsgAndButton(
            modifier = Modifier.weight(1f),
            onSelectClick = selectClick
        )
    }
}
