/*
 * Builds an opt-in row for a carbon-neutral fee, shown only when the view model's carbon-free
 * store value is a pair whose first element is true. The row holds a masthead image, a bold title,
 * a sentence with the currency and fee, a tappable link and a switch. The switch reads the second
 * LiveData (getBelnoMex) as a Boolean and sends a toggle action to the view model, so the new
 * value arrives back through that LiveData. On each composition the function also writes to the
 * fragment's view binding, keeping the fee text and the visibility of the fee views in line with
 * the switch.
 */
package com.ixritra.android.page.checkout

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.address.CheckoutContract
import com.ixritra.android.R
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import theme.AppFontFamily
import theme.LinkTextColor
import theme.SwitchCheckedThumbColor
import theme.SwitchCheckedTrackColor
import theme.SwitchUncheckedThumbColor
import theme.SwitchUncheckedTrackColor

/**
 * Carbon-neutral shipping option on checkout; also keeps the fee views of the fragment's layout in sync.
 */
@Composable
fun CheckoutSetupViewContent(fragment: CheckoutFragment) {
    val mCheckoutViewModel = fragment.checkoutViewModel
    // observeAsState seeds each state with the LiveData's current value, so either can be null
    // before anything is posted.
    val paymentMethodsData = mCheckoutViewModel.getCarbonFreeStore().observeAsState()
    val shippingAddressData = mCheckoutViewModel.getBelnoMex().observeAsState()


    //DHL Go Green Plus
    paymentMethodsData.value?.takeIf {
        // Only a pair whose first element is true shows the row; a false flag or a null pair falls
        // through to the elvis block at the end.
        it.first
    }?.let {
        val dhl_green_masthead = R.drawable.dhl_gogreen_masthead
        Row(Modifier
            .fillMaxWidth()) {
            Column(Modifier
                .fillMaxWidth()
                .weight(4f)
                .padding(horizontal = 16.dp)) {
                Row(Modifier.fillMaxWidth()) {
                    Image(painter = painterResource(id = dhl_green_masthead),
                        "",
                        Modifier.size(80.dp).padding(top = 5.dp, end = 5.dp),
                        contentScale = ContentScale.FillWidth)
                    Text(
                        buildAnnotatedString {
                            withStyle(SpanStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily)) {
                                append(
                                    stringResource(id = R.string.go_green_plus_dhl_go_green_plus)
                                )
                            }
                        }
                    )
                }
                // The fee is formatted to two decimals with the default locale, so 3.5 becomes
                // "3.50", or "3,50" where a comma is the decimal separator.
                Text(text = (stringResource(id = R.string.go_green_plus_carbon_neutral_fee_persuasion,
                    mCheckoutViewModel.currency,
                    String.format("%.2f", it.second?.amount))),
                    fontSize = 16.sp,
                    fontFamily = AppFontFamily)
                // The link text and the trailing period form one Text, so the clickable modifier
                // covers both, period included.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = LinkTextColor, fontSize = 16.sp, fontFamily = AppFontFamily)) {
                            append(
                                stringResource(id = R.string.go_green_plus_dhl_learn_more)
                            )
                        }
                        withStyle(SpanStyle(fontSize = 16.sp, fontFamily = AppFontFamily)) {
                            append(".")
                        }
                    },
                    modifier = Modifier.clickable {
                        // requireContext throws unless the fragment is attached, which holds while
                        // its composition is showing.
                        SimpleWebViewActivity.open(fragment.requireContext(),
                            "https://my.staging.example/carbon-free",
                            null);
                    }
                )
            }
            // Weights 4 and 1 split the row so the text column gets four fifths of the width and
            // the switch box one fifth.
            Box(
                Modifier
                    .weight(1f)
                    .alignByBaseline(), Alignment.Center) {

                // The !! requires getBelnoMex to hold a value whenever the row is shown. The
                // switch draws only that state, so a tap changes nothing on screen until the view
                // model updates the LiveData.
                Switch(checked = shippingAddressData.value!!,
                    onCheckedChange = {
                        mCheckoutViewModel.dispatch(CheckoutContract.UserAction.ToggleDhlGoGreenCost(it))

                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = SwitchCheckedThumbColor,
                        checkedTrackColor = SwitchCheckedTrackColor,
                        uncheckedThumbColor = SwitchUncheckedThumbColor,
                        uncheckedTrackColor = SwitchUncheckedTrackColor
                    )
                )
            }
        }
        // These writes to classic views run as side effects during composition and repeat on every
        // recomposition, so the fee text tracks the latest amount.
        val bindingRaw = fragment.binding
        bindingRaw.carbonNeutralPriceTextView.text =
            String.format("%.2f", it.second?.amount)
        // Comparing with true treats a null switch state as off, which hides the title and price
        // views.
        if (shippingAddressData.value == true) {
            bindingRaw.carbonNeutralTitleView.visibility =
                View.VISIBLE
            bindingRaw.carbonNeutralPriceTextView.visibility =
                View.VISIBLE
        } else {
            bindingRaw.carbonNeutralTitleView.visibility =
                View.GONE
            bindingRaw.carbonNeutralPriceTextView.visibility =
                View.GONE
        }
    } ?: {
        // The elvis operand is a lambda called at once by the trailing (), so this branch runs
        // whenever the row is not shown and hides both fee views.
        val bindingRaw = fragment.binding
        bindingRaw.carbonNeutralTitleView.visibility =
            View.GONE
        bindingRaw.carbonNeutralPriceTextView.visibility =
            View.GONE
    }()
}
