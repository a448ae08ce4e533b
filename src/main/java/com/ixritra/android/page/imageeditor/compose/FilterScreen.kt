/*
 * Compose UI for a filter-editing screen: a top bar with cancel and confirm icons, the image being
 * edited in the middle, and a horizontally scrolling strip of filter previews at the bottom.
 * FilterScreen stacks TopBar, ImageContent and EffectList in a Column, and only passes state and
 * callbacks through. Selection highlighting and load-more triggering live inside EffectList.
 * ImageContent chooses what to draw from the FilterLoadEvent subtype, using ImageThumbnail with a
 * spinner while a remote image is still loading.
 */
package com.ixritra.android.page.imageeditor.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.google.accompanist.imageloading.ImageLoadState
import com.ixritra.android.R
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import app.imageeditor.filter.FilterViewModel
import app.image.ImageDimensionReader
import app.support.isLastItemVisible
import theme.EffectNameTextStyle
import theme.HighlightColor
import theme.TextColor
import theme.ThumbnailBackground
import java.util.Locale

/**
 * Shows the preview strip and keeps the highlighted effect as local state. It asks for more
 * previews when the last item becomes visible, and reports taps through onItemSelected.
 */
@Composable
fun EffectList(
    previewListState: FilterViewModel.FilterPreviewState,
    showLoadingItem: Boolean,
    onLoadMore: () -> Unit,
    onItemSelected: (PicsartFilterPreviewsResponse.FilterPreview) -> Unit
) {
    Surface(
        elevation = 8.dp
    ) {
        // The highlight is tracked by effect name and starts at "original". It lives in remember
        // here, so the caller learns of a selection only through onItemSelected. The match in the
        // item loop is case-sensitive, while EffectItem compares lowercased names.
        var selectedEffectName by remember { mutableStateOf("original") }
        val listState = rememberLazyListState()

        // derivedStateOf makes isScrollToEnd change only when last-item visibility flips, not on
        // every scroll offset change, which limits recompositions of this block.
        val isScrollToEnd by remember { derivedStateOf { listState.isLastItemVisible() } }

        // The call runs directly in composition, so it repeats on each recomposition in which both
        // conditions hold. The showLoadingItem check stops it while a load is shown as pending.
        if (isScrollToEnd && !showLoadingItem) {
            onLoadMore()
        }

        // The 8dp spacing plus start and end padding keep the first and last thumbnails off the
        // screen edges.
        LazyRow(
            modifier = Modifier.fillMaxWidth(1f).background(Color.White),
            state = listState,
            contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Only the LoadFilterPreviewList state adds preview items; any other state leaves the
            // row empty apart from the loading item.
            if (previewListState is FilterViewModel.FilterPreviewState.LoadFilterPreviewList) {
                // No key is given, so items are identified by position; if the list is reordered,
                // the highlight still follows the name through selectedEffectName.
                items(previewListState.filterPreviews) { item ->
                    EffectItem(
                        item,
                        selected = item.effectName == selectedEffectName,
                        onClick = {
                            selectedEffectName = it.effectName
                            onItemSelected(it)
                        }
                    )
                }
            }
            // The spinner is added after the previews, so while loading it is the last item in the
            // row.
            if (showLoadingItem) {
                item { progressIndicatorItem() }
            }
        }
    }
}

@Composable
fun FilterScreen(
    photoState: FilterViewModel.FilterLoadEvent,
    filterPreviewListState: FilterViewModel.FilterPreviewState,
    showLoadingItem: Boolean,
    onLoadMore: () -> Unit,
    onItemSelected: (PicsartFilterPreviewsResponse.FilterPreview) -> Unit,
    onClearIconClick: () -> Unit,
    onCheckIconClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        TopBar(
            onClearIconClick = onClearIconClick,
            onCheckIconClick = onCheckIconClick
        )
        // weight(1f) gives the image all the vertical space left after the top bar and the effect
        // list are measured, so the strip stays at the bottom.
        ImageContent(photoState = photoState, Modifier.weight(1f).align(Alignment.CenterHorizontally))
        EffectList(
            previewListState = filterPreviewListState,
            showLoadingItem = showLoadingItem,
            onLoadMore = onLoadMore,
            onItemSelected = onItemSelected
        )
    }
}

@Composable
fun ImageContent(
    photoState: FilterViewModel.FilterLoadEvent,
    modifier: Modifier
) {
    Box(
        modifier = modifier,
    ) {
        // The same imageModifier is handed to ImageThumbnail, so the placeholder and the full
        // image occupy the same padded, centred area.
        val imageModifier = Modifier
            .fillMaxSize()
            .padding(
                start = 32.dp,
                top = 20.dp,
                end = 32.dp,
                bottom = 36.dp
            )
            .align(Alignment.Center)

        when (photoState) {
            is FilterViewModel.FilterLoadEvent.LoadFromUrl -> {
                val painter = rememberGlidePainter(
                    request = photoState.url,
                )
                // Both the thumbnail and the full Image are composed in this Box while loading.
                // The thumbnail is drawn first, underneath, and it drops out once loadState leaves
                // Loading.
                if (painter.loadState is ImageLoadState.Loading) { // show thumbnail until original image is loaded
                    ImageThumbnail(modifier, imageModifier, photoState.thumbnailUrl)
                }
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Fit
                )
            }
            is FilterViewModel.FilterLoadEvent.LoadFromPhoto -> {
                // A null path draws nothing. Decoding is not remembered and runs in composition,
                // so it repeats whenever this branch recomposes; 2500 by 2500 is the size
                // requested from decodeSampledBitmap.
                photoState.photo.absolutePath?.let { path ->
                    val bmp = ImageDimensionReader.decodeSampledBitmap(path, 2500, 2500, null)
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier = imageModifier,
                        contentScale = ContentScale.Fit
                    )
                }
            }
            is FilterViewModel.FilterLoadEvent.LoadImagePreview -> {
                // A preview event shows only the thumbnail and spinner, never a full-size image.
                ImageThumbnail(modifier, imageModifier, photoState.thumbnailUrl)
            }
            else -> {
                // nothing to display
            }
        }
    }
}

@Composable
fun ImageThumbnail(
    modifier: Modifier,
    imageModifier: Modifier,
    thumbnailUrl: String?
) {
    // The caller's modifier is applied again to this inner Box, nested inside ImageContent's Box
    // that already uses it.
    Box(
        modifier = modifier,
    ) {
        // With a null URL only the centred spinner is shown.
        if (thumbnailUrl != null) {
            Image(
                painter = rememberGlidePainter(thumbnailUrl),
                contentDescription = null,
                modifier = imageModifier,
                contentScale = ContentScale.Fit
            )
        }
        // The spinner is drawn after the thumbnail, so it stays on top of it.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = HighlightColor
        )
    }
}

@Composable
fun TopBar(
    onClearIconClick: () -> Unit,
    onCheckIconClick: () -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth(1f)) {
        TopBarIcon(Icons.Filled.Clear, onClearIconClick)
        // The weighted Spacer takes all free width, pushing Clear to the start edge and Check to
        // the end edge.
        Spacer(Modifier.weight(1f, fill = true))
        TopBarIcon(Icons.Filled.Check, onCheckIconClick)
    }
}

@Composable
fun TopBarIcon(
    imageVector: ImageVector,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Icon(imageVector, contentDescription = null, modifier = Modifier.size(26.dp), tint = TextColor)
    }
}

@Composable
fun EffectItem(
    item: PicsartFilterPreviewsResponse.FilterPreview,
    selected: Boolean,
    onClick: (PicsartFilterPreviewsResponse.FilterPreview) -> Unit,
) {

    // IntrinsicSize.Min sizes the column to its children's minimum widths. Both the image and the
    // text are fixed at 64dp, so each item is 64dp wide, and the click area covers both image and
    // label.
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Min)
            .clickable(onClick = {
                onClick(item)
            })
    ) {

        // Locale.ROOT makes the lowercase conversion independent of the device language. For
        // example, "Original" and "ORIGINAL" both match, and get the editor_none label and the
        // blank icon.
        val isOriginal = item.effectName.lowercase(Locale.ROOT) == "original"
        val label = when {
            isOriginal -> stringResource(R.string.editor_none)
            else -> item.effectName
        }

        // The clip is applied before the background and border, so the selection border is drawn
        // inside and trimmed by the rounded 5dp corners. Crop fills the 64dp square.
        Image(
            painter = when {
                isOriginal -> painterResource(R.drawable.ic_icon_blank)
                else -> rememberGlidePainter(
                    request = item.effectPreviewUrl,
                    previewPlaceholder = R.drawable.img_placeholder_products
                )
            },
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(ThumbnailBackground)
                .then(if (selected) Modifier.border(2.dp, HighlightColor, RectangleShape) else Modifier),
            contentScale = ContentScale.Crop
        )
        // A fixed 64dp width with at most two lines and an ellipsis means long effect names never
        // widen the item.
        Text(
            text = label,
            modifier = Modifier.width(64.dp),
            color = TextColor,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = EffectNameTextStyle
        )

    }

}

/**
 * The last item of the effect list while more previews load: a small spinner of the items' height.
 */
@Composable
private fun progressIndicatorItem() {
    Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}
