/*
 * Builds the customs duty and tax screen: a scaffold whose top bar shows a title and hands its
 * back press to the caller's callback, above a column holding a heading and then a body paragraph.
 * The body wording is picked by country code, with one string resource for "CA" and a shared one
 * for every other code. All text comes from string resources read during composition, and colors
 * come from the app theme.
 */
package com.ixritra.android.page.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.widgets.compose.PBTopAppBar
import theme.ContentTextColor
import theme.TitleTextColor

@Composable
fun ContentComposable(storeCode: String) {
    // The match is exact and case-sensitive, so "CA" gets the Canada text while "ca", "US" or an
    // empty code all get the generic text.
    val text = if (storeCode == "CA") {
        stringResource(R.string.checkout_custom_duty_tax_content_description_canada)
    } else {
        stringResource(R.string.checkout_custom_duty_tax_content_description_others)
    }
    Text(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        text = text,
        color = ContentTextColor,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body1
    )
}

@Composable
fun CustomDutyTaxComposable(
    countryCode: String,
    navigationAction: () -> Unit
) {
    // Scaffold passes innerPadding to the content, and applying it to the Row keeps the heading
    // from being drawn under the top bar.
    Scaffold(
        topBar = {
            PBTopAppBar(
                title = stringResource(R.string.checkout_custom_duty_tax_title),
                onBackClick = navigationAction
            )
        },
        content = { innerPadding ->
            Row(
                modifier = Modifier.padding(innerPadding).fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Children are stacked top-down from the start edge, so the heading always sits
                // above the description.
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(horizontal = 0.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleComposable()
                    // The code passed to CustomDutyTaxComposable as countryCode arrives here as
                    // storeCode and selects the paragraph text.
                    ContentComposable(countryCode)
                }
            }
        }
    )
}

/**
 * The heading uses h5 with 16dp padding, while the body uses body1 with 8dp, so the heading stands
 * out from the paragraph.
 */
@Composable
fun TitleComposable() {
    val title = stringResource(R.string.checkout_custom_duty_tax_content_title)
    Text(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        text = title,
        color = TitleTextColor,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.h5
    )
}
