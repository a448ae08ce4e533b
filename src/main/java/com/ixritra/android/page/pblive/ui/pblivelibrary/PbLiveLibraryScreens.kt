/*
 * Builds the Compose screens of the album library. CreateAlbumUI keeps the typed name in local
 * state and passes it out only when the shared CreateIxritraButton is tapped while enabled.
 * HasAlbumsUI inflates an XML layout and shows it through AndroidView, wiring the fragment to
 * pull-to-refresh and showing the albums in a two-column grid. NoAlbumsUI is the empty state and
 * reuses the same button, which stays enabled there. Every user action reaches the caller only
 * through the lambdas or the fragment passed in.
 */
package com.ixritra.android.page.pblive.ui.pblivelibrary

import android.view.LayoutInflater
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixritra.android.R
import com.ixritra.android.data.model.PbLiveLibraryAlbum
import com.ixritra.android.page.pblive.PBLiveFragment
import pblive.PbLiveAlbumAdapter as PbLiveLibraryAlbumsAdapter
import app.ui2.GridSpacing
import theme.accentColor
import theme.appFontFamily
import theme.bodyTextStyle
import theme.borderColor
import theme.mutedColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
fun CreateAlbumUI(onCreatePbClick: (String) -> Unit, onCancelClick: () -> Unit) {
    // Held with remember so the name survives recomposition; it starts empty, so the create button
    // is disabled until something is typed.
    var text by remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one at the bottom each have weight 1 and the middle column has
        // weight 2, so the form takes half the height with a quarter above and below; on an 800dp
        // screen that is 200, 400 and 200dp.
        Spacer(
            modifier = Modifier
                .weight(1f)
        )
        Column(
            modifier = Modifier
                .weight(2f)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = { Text(text = stringResource(id = R.string.pb_name)) },
            )
            Spacer(modifier = Modifier.padding(16.dp))
            Row(
                modifier = Modifier
                    .border(1.dp, borderColor, RoundedCornerShape(20.dp)),

                verticalAlignment = Alignment.CenterVertically

            ) {
                Image(
                    painter = painterResource(id = R.drawable.pblive_details),
                    contentDescription = "",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
                )
                Text(
                    text = stringResource(R.string.pblive_private_pb_disclaimer),
                    modifier = Modifier.padding(top = 16.dp, end = 16.dp, bottom = 16.dp),
                    color = mutedColor,
                    fontFamily = appFontFamily
                )
            }

            Spacer(modifier = Modifier.padding(5.dp))
            // Enabled only for a name of at most 40 characters that is not all whitespace: "   "
            // and a 41-character name disable it, while "Trip" enables it. The current text is
            // read when the tap happens.
            CreateIxritraButton(enabled = text.length <= 40 && text.isNotBlank() && text.isNotEmpty(), onClick = { onCreatePbClick(text) })
            Text(
                stringResource(R.string.general_cancel),
                modifier = Modifier
                    .clickable { onCancelClick() },
                color = mutedColor,
                fontFamily = appFontFamily
            )
        }

        Spacer(
            modifier = Modifier
                .weight(1f)
        )
    }
}
@Composable()
fun CreateIxritraButton(enabled: Boolean = true, onClick: () -> Unit) {
    // Padding comes before clip and background, so the coloured pill is drawn inside a 10dp
    // margin: the 70dp row leaves a 50dp-tall pill, and the 50dp corner radius is more than half
    // that height, so both ends are fully round.
    val modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .padding(10.dp)
            .clip(RoundedCornerShape(50.dp))
            .background(
                if (enabled) accentColor
                else mutedColor)

    // The click handler is attached only when enabled, so a muted button ignores taps. It sits
    // after the padding, so only the inner pill area responds.
    Box(modifier = if (enabled) modifier.clickable { onClick() } else modifier,
        contentAlignment = Alignment.Center
    )
    {
        Text(
            text = stringResource(id = R.string.pblive_create_ixritra),
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
    }
}

@Composable
fun HasAlbumsUI(listener: PBLiveFragment, pbLiveLibraryAlbums: List<PbLiveLibraryAlbum>) {
    val ctx = LocalContext.current

    // Inflated with a null parent and no attachment; AndroidView below adds the view to the
    // layout.
    val view = LayoutInflater.from(ctx).inflate(R.layout.pblive_library_list_layout, null, false)
    val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
    // The fragment is registered as the refresh listener, so pulling down runs its refresh
    // callback. The layout must contain a view with this id, or this call fails on a null view.
    swipeRefreshLayout.setOnRefreshListener(listener)

    val list = view.findViewById<RecyclerView>(R.id.pblive_library_albums_list)

    // If the layout has no list with this id, nothing is shown at all, because the AndroidView
    // call is inside this branch.
    if (list != null) {

        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = PbLiveLibraryAlbumsAdapter(ctx, pbLiveLibraryAlbums)
        list.layoutManager = LinearLayoutManager(ctx)
        val spacingInPixels = com.google.android.gms.internal.measurement.NumberHelpers.dpToPx(8, ctx)
        list.addItemDecoration(GridSpacing(2,spacingInPixels,true))
        // This last assignment is the layout manager that takes effect: a grid with two columns.
        // Its column count matches the 2 given to the spacing decoration, which gets 8 converted
        // with dpToPx.
        list.layoutManager = GridLayoutManager(list.context, 2)
        // The factory returns the view inflated above. The update block is empty, so nothing is
        // pushed into the view after it is created.
        AndroidView(
            factory = { view },
            modifier = Modifier.fillMaxSize(),
            update = {})
    }
}
@Composable
fun NoAlbumsUI(createAlbumClick: () -> Unit) {
        // Centres the prompt, the icon, the message and the create button on the empty screen.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.fillMaxHeight(7f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_text),
                        contentDescription = "",
                        modifier = Modifier.size(30.dp)
                    )
                    Spacer(
                        modifier = Modifier
                            .padding(5.dp)
                    )
                    Text(
                        text = stringResource(R.string.pblive_no_photobooks_in_library_yet),

                        textAlign = TextAlign.Center,
                        style = bodyTextStyle.copy(fontFamily = appFontFamily)
                    )
                    // No enabled argument is given, so the default true applies and the button
                    // always responds here.
                    CreateIxritraButton(onClick = createAlbumClick)
                }
            }
        }
    }
