/*
 * Compose screens for a photo album: a grid page with photos, an empty page, owner and non-owner
 * settings pages, two delete confirmations, a sorting sheet and a QR invite panel. None of them
 * changes album data; every user action leaves through a callback passed in by the caller, so the
 * caller decides what happens next. The only state kept here is local UI state: the owner page's
 * edit toggle and typed name, and the sorting sheet's pending and applied choices. The new-photos
 * flag is a MutableState owned by the caller, read by both photo pages and never reset here.
 * PbLiveButton and SortOption supply the shared button and row styling the other screens build on.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.PhotoAlbumAdapter as PbLiveAlbumAdapter
import android.graphics.Bitmap
import android.view.LayoutInflater
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixritra.android.R
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.AppFontFamily
import theme.AppTypography
import theme.ColorTokens
import theme.bodyLight

/**
 * Shows the album's photos in a two-column grid between a header row and a bottom action row. The
 * grid is a RecyclerView from an inflated XML layout, placed in the Compose tree through
 * AndroidView. Each composition pass inflates the layout again and builds a new adapter from the
 * current edit mode, so new edit-mode data reaches the list through the adapter swap in update. If
 * the layout has no view with the list id, the let block is skipped and the page draws nothing at
 * all.
 */
@Composable
fun AlbumHasPhotosPage(
    pbLiveAlbumActivity: PbLiveAlbumActivity,
    pbLiveAlbumEditMode: PbLiveAlbumEditMode?,
    onSortingClick: () -> Unit,
    onShareItClicked: () -> Unit,
    onAddPhotosClick: () -> Unit,
    hasOwnerPermission: Boolean?,
    onPhotoClicked: (Int) -> Unit,
    onNewPhotosDetectedClick: () -> Unit,
    newPhotosDetected: MutableState<Boolean>,
) {
    // The photo list is a classic view hierarchy hosted inside the compose layout below.
    val view = LayoutInflater.from(LocalContext.current).inflate(R.layout.pblive_album_list_layout, null, false)
    // Pull-to-refresh is handed to the activity, so the activity must implement
    // SwipeRefreshLayout.OnRefreshListener; the refresh spinner is driven from there, not from
    // this composable.
    view.findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(pbLiveAlbumActivity)
    // Everything below, including the Compose header and buttons, sits inside this let, so the
    // whole page depends on the inflated layout containing this list.
    view.findViewById<RecyclerView>(R.id.pblive_album_photos_list)?.let { pbLiveAlbumPhotosList ->
        pbLiveAlbumPhotosList.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL,
        )
        // Keeps up to 40 off-screen item views bound before they return to the shared recycle
        // pool, so scrolling back over recent photos skips rebinding them.
        pbLiveAlbumPhotosList.setItemViewCacheSize(40)

        // The adapter gets the context, the current edit mode (possibly null) and a click lambda
        // that passes the Int it receives straight on to onPhotoClicked.
        val adapter = PbLiveAlbumAdapter(
            LocalContext.current,
            pbLiveAlbumEditMode,
            { onPhotoClicked(it) },
        )
        pbLiveAlbumPhotosList.adapter = adapter

        // The three children take height by weight 1, 9 and 1, which splits it into elevenths: on
        // a 1100 px column the header gets 100 px, the grid 900 px and the action row 100 px.
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .weight(1f)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The safe-call chain makes the count null whenever the edit mode or any nested
                // part of it is null.
                val totalImage: Int? = pbLiveAlbumEditMode?.pbLiveAlbumEditModeContents?.images?.count
                Text(
                    text = "$totalImage photos",
                    style = MaterialTheme.typography.body1,
                )

                // Reading value here subscribes this composition to the caller's flag, so flipping
                // it recomposes the row and shows or hides the notice; tapping only calls the
                // callback, and clearing the flag is up to the caller.
                if (newPhotosDetected.value) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .background(color = Color.Blue)
                            .clickable { onNewPhotosDetectedClick() },
                    ) {
                        // The pill-shaped card sits inside the clickable blue box, so a tap
                        // anywhere on the notice, including the card, goes to
                        // onNewPhotosDetectedClick.
                        Card(
                            modifier = Modifier.zIndex(50f),
                            shape = RoundedCornerShape(50),
                            elevation = 20.dp,
                        ) {
                            NewPhotosNoticeCopy()
                        }
                    }
                }

                // The sort icon itself is the tap target; opening the sorting sheet is left to
                // onSortingClick.
                Icon(
                    painter = painterResource(R.drawable.ic_sort_asending_descending),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable { onSortingClick() },
                )
            }

            // The factory runs only when this AndroidView enters the composition, so the view
            // inflated on that pass is the one shown. Update hands its list this pass's adapter,
            // keeping the photos already laid out in place.
            AndroidView(
                factory = { view },
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .weight(9f),
                update = {
                    it.findViewById<RecyclerView>(R.id.pblive_album_photos_list).swapAdapter(adapter, false)
                },
            )

            // Bottom action row: the share or invite button on the left, then a gap, then the
            // add-photos button, all centred horizontally.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The whole 50 dp card is clickable, even when the icon inside it is missing.
                Card(
                    modifier = Modifier
                        .shadow(20.dp, CircleShape)
                        .size(50.dp)
                        .clickable { onShareItClicked() },
                    elevation = 3.dp,
                ) {
                    Box {
                        // A null permission leaves the card empty; true shows the add-user icon
                        // and false the ellipsis icon, and both cases use the same share callback.
                        hasOwnerPermission?.let { isOwner ->
                            if (isOwner) {
                                Image(
                                    painter = painterResource(R.drawable.ic_pblive_add_user),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.Center),
                                    contentScale = ContentScale.Crop,
                                )
                            } else {
                                Image(
                                    painter = painterResource(R.drawable.ic_ellipsis),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.Center),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                }

                // A padded Spacer gives a 20 dp gap, since 10 dp of padding goes on each side.
                Spacer(modifier = Modifier.padding(10.dp))

                // The add-photos card wraps its image instead of using a fixed size, so its size
                // follows the drawable.
                Card(
                    modifier = Modifier
                        .shadow(20.dp, CircleShape)
                        .wrapContentSize()
                        .clickable { onAddPhotosClick() },
                    elevation = 3.dp,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_pblive_add_image),
                        contentDescription = "",
                    )
                }
            }
        }
    }
}

/**
 * Settings for the album owner: it shows the current name with an edit toggle, then a delete
 * section. In edit mode the field starts empty, not filled with pbName, and Save passes whatever
 * text is there, including an empty string, to onEditClick. Save does not leave edit mode, so the
 * field stays open until the caller recomposes this page differently or the user cancels. Delete
 * only calls onDeleteClicked; any confirmation step belongs to the caller.
 */
@Composable
fun PbLiveAlbumOwnerSettingsPage(
    pbName: String?,
    onEditClick: (String) -> Unit,
    onDeleteClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        val pbNameCopy = stringResource(R.string.pblive_pb_name)
        Text(
            text = pbNameCopy,
            style = MaterialTheme.typography.body1,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(
                    start = 15.dp,
                    top = 10.dp,
                    bottom = 5.dp,
                ),
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
        )

        // Remembered without a key, so the toggle survives recomposition but resets to false when
        // this page leaves the composition.
        val isEditing = remember {
            mutableStateOf(false)
        }

        // The two branches swap read-only text with the editor; the name state below exists only
        // while the else branch is composed.
        if (!isEditing.value) {
            Text(
                text = pbName ?: "",
                style = MaterialTheme.typography.body1,
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(start = 15.dp),
                fontFamily = AppFontFamily,
            )
            // Tapping Edit only flips the local flag; the caller is not told until Save is
            // pressed.
            val editCopy = stringResource(R.string.projects_menu_edit)
            PbLiveButton(
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .align(Alignment.CenterHorizontally),
                title = editCopy,
                onClick = {
                    isEditing.value = true
                },
            )
        } else {
            // Because this state is remembered inside the else branch, it is dropped when editing
            // ends and comes back blank the next time Edit is tapped.
            val currentPbName: MutableState<String> = remember {
                mutableStateOf("")
            }
            // Each keystroke writes to the remembered state, which recomposes the field with the
            // new text.
            OutlinedTextField(
                value = currentPbName.value,
                onValueChange = { newValue ->
                    currentPbName.value = newValue
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(1f)
                    .padding(horizontal = 15.dp),
                placeholder = { Text(text = stringResource(R.string.pblive_pb_name_dialog_placeholder)) },
            )
            val saveCopy = stringResource(R.string.general_save)
            // Unlike the other buttons here, this one has no horizontal alignment modifier;
            // PbLiveButton fills the width anyway, so it still spans the column.
            PbLiveButton(
                modifier = Modifier
                    .padding(vertical = 10.dp),
                title = saveCopy,
                onClick = {
                    onEditClick(currentPbName.value)
                },
            )
            // Cancel is plain clickable text, not a button; it clears the draft and turns editing
            // off, so nothing typed is sent.
            val cancelCopy = stringResource(R.string.general_cancel)
            Text(
                text = cancelCopy,
                modifier = Modifier
                    .clickable {
                        // Clearing before the flag changes means the draft is empty even if the
                        // branch is composed again in the same frame.
                        currentPbName.value = ""
                        isEditing.value = false
                    }
                    .padding(bottom = 10.dp)
                    .align(Alignment.CenterHorizontally),
                color = ColorTokens.liveSecondary,
                style = MaterialTheme.typography.body1.copy(fontFamily = AppFontFamily),
            )
        }

        // Separates the name section from the delete section, inset 15 dp on each side.
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp),
            color = Color.Gray,
            thickness = 1.dp,
        )

        val deleteCopy = stringResource(R.string.pblive_album_setting_delete_ixritra_title)
        Text(
            text = deleteCopy,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(start = 15.dp, top = 15.dp),
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            style = MaterialTheme.typography.body1,
        )
        val deleteDescriptionCopy = stringResource(R.string.pblive_album_setting_delete_ixritra_description)
        Text(
            text = deleteDescriptionCopy,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(start = 15.dp, top = 10.dp),
            fontFamily = AppFontFamily,
            style = MaterialTheme.typography.body1,
        )
        // Uses the same title string as the heading above, styled as a destructive button (white
        // fill, red outline and text).
        PbLiveButton(
            modifier = Modifier
                .padding(vertical = 5.dp),
            isDestructiveBtn = true,
            title = stringResource(R.string.pblive_album_setting_delete_ixritra_title),
            onClick = {
                onDeleteClicked()
            },
        )
    }
}

/**
 * Settings for a viewer who is not the owner: the read-only name, then a library section whose
 * single button depends on userHasPbInLibrary. When the album is in the library, a red remove
 * button calls onRemoveFromLibraryClicked; otherwise an add button in the primary style calls
 * onAddToLibraryClicked. The flag defaults to true, so callers that leave it out get the remove
 * button.
 */
@Composable
fun PbLiveAlbumNonOwnerSettingsPage(
    pbName: String?,
    userHasPbInLibrary: Boolean = true,
    onAddToLibraryClicked: () -> Unit,
    onRemoveFromLibraryClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        val pbNameCopy = stringResource(R.string.pblive_pb_name)
        Text(
            text = pbNameCopy,
            style = MaterialTheme.typography.body1,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(
                    start = 15.dp,
                    top = 10.dp,
                    bottom = 5.dp,
                ),
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
        )
        // A null name shows as empty text instead of failing.
        Text(
            text = pbName ?: "",
            style = MaterialTheme.typography.body1,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(start = 15.dp),
            fontFamily = AppFontFamily,
        )

        // A padded Spacer adds a 10 dp gap before the divider.
        Spacer(modifier = Modifier.padding(5.dp))

        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp),
            color = Color.Gray,
            thickness = 1.dp,
        )
        // The section heading always uses the add-to-library title, whichever button is shown
        // below it.
        val addToLibraryCopy = stringResource(R.string.pblive_album_setting_add_to_library_title)
        Text(
            text = addToLibraryCopy,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(
                    start = 15.dp,
                    top = 15.dp,
                ),
            style = MaterialTheme.typography.body1,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
        )
        val addToLibraryDescriptionCopy = stringResource(R.string.pblive_album_setting_add_to_library_description)
        Text(
            text = addToLibraryDescriptionCopy,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(
                    start = 15.dp,
                    top = 10.dp,
                ),
            style = MaterialTheme.typography.body1,
            fontFamily = AppFontFamily,
        )
        // Only one of the two buttons is composed at a time; changing the flag swaps them on the
        // next recomposition.
        if (userHasPbInLibrary) {
            val removeFromLibraryCopy =
                stringResource(R.string.pblive_album_setting_remove_from_library)
            PbLiveButton(
                modifier = Modifier
                    .padding(vertical = 5.dp),
                isDestructiveBtn = true,
                title = removeFromLibraryCopy,
                onClick = { onRemoveFromLibraryClicked() },
            )
        } else {
            val addToLibraryCopy2 =
                stringResource(R.string.pblive_album_setting_add_to_library_title)
            PbLiveButton(
                modifier = Modifier
                    .padding(vertical = 5.dp),
                isDestructiveBtn = false,
                title = addToLibraryCopy2,
                onClick = { onAddToLibraryClicked() },
            )
        }
    }
}

/**
 * Shown when the album has no photos. It stacks the optional new-photos notice, an empty-state
 * block with an add-photos button, and the share card at the bottom. The three weighted children
 * (spacer, middle block, bottom block) take equal thirds of the height left after the top spacer
 * and the notice.
 */
@Composable
fun PbLiveAlbumNoPhotosPage(
    addNewPhotos: () -> Unit,
    onNewPhotosDetectedClick: () -> Unit,
    newPhotosDetected: MutableState<Boolean>,
    onShareItClicked: () -> Unit,
    hasOwnerPermission: Boolean?,
) {
    // This column only fills the width; for the weights below to share height, the parent has to
    // give it a bounded height.
    Column(
        modifier = Modifier
            .fillMaxWidth(1f),
    ) {
        Spacer(modifier = Modifier.padding(10.dp))

        // Same notice as on the photo grid page: shown while the caller's flag is true, and a tap
        // only calls the callback.
        if (newPhotosDetected.value) {
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .background(color = Color.Blue)
                    .clickable { onNewPhotosDetectedClick() }
                    .align(Alignment.CenterHorizontally),
            ) {
                Card(
                    modifier = Modifier.zIndex(50f),
                    shape = RoundedCornerShape(50),
                    elevation = 20.dp,
                ) {
                    NewPhotosNoticeCopy()
                }
            }
        }

        // The weighted spacer pushes the empty-state block down by one third of the remaining
        // height.
        Spacer(modifier = Modifier.weight(1f))

        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_pblive_add_image),
                contentDescription = "",
                modifier = Modifier
                    .size(30.dp),
            )

            Spacer(modifier = Modifier.padding(5.dp))

            val noPhotosCopy = stringResource(R.string.pblive_album_has_no_photos)
            Text(
                text = noPhotosCopy,
                textAlign = TextAlign.Center,
                style = bodyLight.copy(fontFamily = AppFontFamily),
            )
            // Calls addNewPhotos, the counterpart of onAddPhotosClick on the grid page.
            val addPhotosCopy: String = stringResource(R.string.editor_add_photos)
            PbLiveButton(
                title = addPhotosCopy,
                onClick = { addNewPhotos() },
            )
        }

        // Arrangement.Bottom together with 16 dp bottom padding pins the share card to the bottom
        // of the last third.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // clickable is applied before shadow and size, so it wraps the 50 dp sized card.
            Card(
                modifier = Modifier
                    .clickable { onShareItClicked() }
                    .shadow(20.dp, CircleShape)
                    .size(50.dp),
            ) {
                // Same choice as on the grid page: null draws no icon, true the add-user icon and
                // false the ellipsis icon.
                hasOwnerPermission?.let { isOwner ->
                    if (isOwner) {
                        Image(
                            painter = painterResource(R.drawable.ic_pblive_add_user),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(5.dp),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Image(
                            painter = painterResource(R.drawable.ic_ellipsis),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(5.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Full-screen confirmation for deleting a photo: a warning icon, a title with a question mark, a
 * description, a destructive delete button and a cancel button. Both buttons only forward to their
 * callbacks; dismissing the page is up to the caller.
 */
@Composable
fun ConfirmDeleteImagePage(
    onDeleteClicked: () -> Unit,
    onCancelClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_alert_warning_no_bg),
            contentDescription = "",
        )
        // The question mark is added in code, so the string resource itself has none and is reused
        // without it for the delete button.
        val titleCopy =
            stringResource(R.string.pblive_album_setting_delete_photo_title) + "?"
        Text(
            text = titleCopy,
            style = MaterialTheme.typography.h4,
        )
        Text(
            text = stringResource(R.string.pblive_album_setting_delete_photo_description),
            modifier = Modifier
                .padding(15.dp),
            style = MaterialTheme.typography.h6,
        )

        val deleteCopy = stringResource(R.string.pblive_album_setting_delete_photo_title)
        PbLiveButton(
            modifier = Modifier
                .padding(vertical = 5.dp),
            isDestructiveBtn = true,
            title = deleteCopy,
            onClick = {
                onDeleteClicked()
            },
        )
        val cancelCopy = stringResource(R.string.general_cancel)
        // Cancel uses the default primary style, so delete is the only outlined red button on the
        // page.
        PbLiveButton(
            modifier = Modifier
                .padding(vertical = 10.dp),
            title = cancelCopy,
            onClick = {
                onCancelClick()
            },
        )
    }
}

/**
 * Same layout and behaviour as the photo confirmation, using the album delete strings; both
 * buttons only forward to their callbacks.
 */
@Composable
fun ConfirmDeleteAlbumPage(
    onDeleteClicked: () -> Unit,
    onCancelClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_alert_warning_no_bg),
            contentDescription = "",
        )
        // Like the photo confirmation, the title is the album delete string with a question mark
        // added, and the plain string is the button label.
        val titleCopy =
            stringResource(R.string.pblive_album_setting_delete_ixritra_title) + "?"
        Text(
            text = titleCopy,
            style = MaterialTheme.typography.h4,
        )
        Text(
            text = stringResource(R.string.pblive_album_setting_delete_ixritra_description),
            modifier = Modifier
                .padding(15.dp),
            style = MaterialTheme.typography.h6,
        )

        val deleteCopy = stringResource(R.string.pblive_album_setting_delete_ixritra_title)
        PbLiveButton(
            modifier = Modifier
                .padding(vertical = 5.dp),
            isDestructiveBtn = true,
            title = deleteCopy,
            onClick = {
                onDeleteClicked()
            },
        )
        val cancel = stringResource(R.string.general_cancel)
        PbLiveButton(
            modifier = Modifier
                .padding(vertical = 10.dp),
            title = cancel,
            onClick = {
                onCancelClick()
            },
        )
    }
}

/**
 * Sorting sheet that keeps two remembered flags: the pending choice the user is tapping and the
 * choice last applied. Apply reports the pending choice and hides the sheet, but only when it
 * differs from the applied one; otherwise it does nothing and the sheet stays open. Close hides
 * the sheet and drops the pending choice. Both flags start from isDescending and are remembered
 * without a key, so later changes to that parameter have no effect while this sheet stays
 * composed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PbLiveAlbumBottomSheetLayout(
    showNoPhotosPage: Boolean,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState,
    isDescending: Boolean,
    onResortClicked: (descendingSelected: Boolean) -> Unit,
) {
    // On the no-photos page the sheet fills the whole screen; otherwise it fills only the width
    // and wraps its height.
    Column(
        modifier = if (showNoPhotosPage) {
            Modifier
                .fillMaxSize()
        } else {
            Modifier
                .fillMaxWidth(1f)
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.pblive_album_sorting),
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(
                    start = 20.dp,
                    top = 20.dp,
                ),
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            style = MaterialTheme.typography.h6,
        )
        // Pending choice, changed by tapping the options and not yet reported.
        val descendingSelectedState = remember {
            mutableStateOf(isDescending)
        }
        // Last applied choice, used to skip Apply when nothing changed and to restore the pending
        // choice on Close.
        val cachedDescendingSelectedState = remember {
            mutableStateOf(isDescending)
        }
        val descendingSelected = descendingSelectedState.value
        // The first option selects the true value of the flag and the second the false value, so
        // exactly one of them shows the tick.
        SortOption(
            selected = descendingSelected,
            titleCopy = stringResource(R.string.pblive_album_time_taken_ascending),
            onTapSortOption = {
                descendingSelectedState.value = true
            },
        )
        SortOption(
            selected = !descendingSelectedState.value,
            titleCopy = stringResource(R.string.pblive_album_time_taken_descending),
            onTapSortOption = {
                descendingSelectedState.value = false
            },
        )
        Spacer(modifier = Modifier.padding(3.dp))
        PbLiveButton(
            title = stringResource(R.string.general_apply),
            onClick = {
                // Re-sorts only when the choice differs from the one already applied.
                if (cachedDescendingSelectedState.value != descendingSelectedState.value) {
                    // The caller gets the flag before the applied copy is updated; a throwing
                    // callback leaves the applied copy unchanged.
                    onResortClicked(descendingSelectedState.value)
                    cachedDescendingSelectedState.value = descendingSelectedState.value
                    // hide is a suspend function, so it runs in the caller's scope; the click
                    // handler returns before the sheet finishes animating.
                    coroutineScope.launch {
                        modalSheetState.hide()
                    }
                }
            },
        )
        val closeCopy = stringResource(R.string.general_close)
        Text(
            text = closeCopy,
            modifier = Modifier
                .padding(
                    top = 10.dp,
                    bottom = 20.dp,
                )
                .clickable {
                    // Launching does not wait, so the pending choice is restored while the sheet
                    // is still closing. Example: applied false, user taps the true option, then
                    // Close; the pending flag goes back to false and onResortClicked is never
                    // called.
                    coroutineScope.launch {
                        modalSheetState.hide()
                    }
                    descendingSelectedState.value = cachedDescendingSelectedState.value
                },
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            style = MaterialTheme.typography.body1,
        )
    }
}

/**
 * Shared pill button that fills the width with 15 dp horizontal insets. The caller's modifier is
 * applied first, so its padding sits outside those insets. With isDestructiveBtn the
 * backgroundColor and buttonTextColor arguments are ignored and the button is white with red text
 * and a 1 dp red border.
 */
@Composable
fun PbLiveButton(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit,
    backgroundColor: Color = ColorTokens.livePrimary,
    buttonTextColor: Color = Color.White,
    isDestructiveBtn: Boolean = false,
) {
    // Wrapping onClick in a new lambda means a fresh lambda reaches Button on each composition.
    Button(
        onClick = { onClick() },
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        shape = RoundedCornerShape(50),
        border = if (isDestructiveBtn) BorderStroke(1.dp, Color.Red) else null,
        colors = if (isDestructiveBtn) {
            ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = Color.Red,
            )
        } else {
            ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor,
                contentColor = buttonTextColor,
            )
        },
    ) {
        Text(
            text = title,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
    }
}

/**
 * One row of the sorting sheet. Weights 1, 5 and 1 split the width after the 10 dp padding: on a
 * 370 dp row that leaves 350 dp, so 50 dp for the tick, 250 dp for the title and 50 dp of trailing
 * space. When not selected, a Spacer of the same weight takes the tick's place, so the titles stay
 * aligned.
 */
@Composable
fun SortOption(
    selected: Boolean,
    titleCopy: String,
    onTapSortOption: () -> Unit,
) {
    // padding comes before clickable, so the 10 dp margin around the row is not part of the tap
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(10.dp)
            .clickable { onTapSortOption() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selected) {
            Icon(
                painter = painterResource(R.drawable.ic_tick),
                contentDescription = "",
                modifier = Modifier.weight(1f),
                tint = ColorTokens.livePrimary,
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
        Text(
            text = titleCopy,
            modifier = Modifier.weight(5f),
            color = if (selected) ColorTokens.livePrimary else Color.Gray,
            style = bodyLight.copy(fontFamily = AppFontFamily),
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Invite panel: a 150 dp QR image from the given bitmap, a heading, a description, a Share button
 * and a Done button. The bitmap is wrapped with asImageBitmap on each composition, and both
 * buttons only call their callbacks.
 */
@Composable
fun QRInviteMembersUI(
    bitmap: Bitmap,
    onShareButtonClicked: () -> Unit,
    onDoneClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "QR Code",
            modifier = Modifier.size(150.dp),
        )
        Text(
            text = stringResource(R.string.pblive_invite_more_members),
            fontWeight = FontWeight.Bold,
            style = AppTypography.body1,
        )
        Text(
            text = stringResource(R.string.pblive_invite_description),
            modifier = Modifier.padding(15.dp),
            textAlign = TextAlign.Center,
            style = AppTypography.body1,
        )
        PbLiveButton(
            modifier = Modifier.padding(vertical = 5.dp),
            title = stringResource(R.string.general_share),
            onClick = { onShareButtonClicked() },
        )
        // Built inline because PbLiveButton can only draw a red outline; this one has a white fill
        // and is outlined and labelled in the primary colour.
        Button(
            onClick = { onDoneClicked() },
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = 15.dp),
            shape = RoundedCornerShape(50),
            border = BorderStroke(1.dp, ColorTokens.livePrimary),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = ColorTokens.livePrimary,
            ),
        ) {
            Text(text = stringResource(R.string.general_done))
        }
    }
}
