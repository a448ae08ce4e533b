/*
 * Draws the new-arrivals page as a scaffold with a titled top bar whose back button calls the
 * caller's navigation action. Its body is a two-column grid of partner cards, shown only when the
 * state is Loaded. Each card passes its partner and list index to the caller's click handler, so
 * this file holds no state of its own.
 */
package com.ixritra.android.page.newarrivals.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.data.model.Partner
import com.ixritra.android.page.home.ui.NewArrivalCard
import com.ixritra.android.widgets.compose.PBTopAppBar
import viewmodel.NewArrivalViewModel.ViewState

@Composable
fun NewArrivalsViewAll(
    state: ViewState?,
    onPartnerClick: (Partner, Int) -> Unit,
    navigationAction: () -> Unit,
) {
    Scaffold(
        topBar = {
            PBTopAppBar(
                title = stringResource(id = R.string.home_product_new_arrivals),
                onBackClick = navigationAction
            )
        }
    ) {
        (state as? ViewState.Loaded)?.let { loaded ->
            NewArrivalsViewAllComponent(loaded.partners, onPartnerClick)
        }
    }
}

@Composable
fun NewArrivalsViewAllComponent(partnerList: List<Partner>, onPartnerClick: (Partner, Int) -> Unit) {
    // With two fixed columns, 5 partners fill 3 rows and the last row holds one card.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxWidth(1f).wrapContentHeight(),
        contentPadding = PaddingValues(
            start = 4.dp,
            top = 8.dp,
            end = 4.dp,
            bottom = 8.dp
        )
    ) {
        // Items are created by count, so each card's index `it` is its position in partnerList.
        // The same index picks the partner and is passed to the click callback.
        items(partnerList.size) {
            Column(modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)) {
                NewArrivalCard(
                    partner = partnerList[it],
                    onPartnerClick = onPartnerClick,
                    index = it,
                    176f,
                    8f
                )
            }
        }
    }
}
