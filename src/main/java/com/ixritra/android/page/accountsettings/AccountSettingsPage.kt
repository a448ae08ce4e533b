/*
 * Draws an account settings screen in Jetpack Compose: a scrolling column with a reset-password
 * card, a block of social account rows, and an auto photo adjust card. Nullable Facebook, Google
 * and Instagram states pass from AccountSettingsPage through SocialMediaConnectSection into the
 * login-options and get-photos-from lists. Those lists decide for each provider whether its row
 * appears and whether it shows as connected. Each row reports taps through the one onButtonTap
 * callback with the requested new state and its SocialButtonType, so the caller owns every state
 * change and these composables keep nothing but the scroll position.
 */
package com.ixritra.android.page.accountsettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.page.profile.ui.ProfileCardItem
import state.FacebookState
import state.GoogleState
import state.InstagramState
import theme.AppColors

/**
 * Stacks the reset-password card, the social sections and the auto-adjust card, in that order, and
 * forwards both card clicks unchanged to the caller's lambdas.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AccountSettingsPage(
    facebookState: FacebookState?,
    googleState: GoogleState?,
    instagramState: InstagramState?,
    onSetPasswordClick: () -> Unit,
    onAutoPhotoAdjustClick: () -> Unit,
    onButtonTap: (Boolean, AccountSettingsViewModel.SocialButtonType) -> Unit
) {

    // The column scrolls because the social rows plus two cards can be taller than the screen, and
    // rememberScrollState keeps the offset across recompositions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        ProfileCardItem(
            stringResource = stringResource(id = R.string.login_reset_password),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .semantics {
                    // With testTagsAsResourceId set, UI automation tools can find this tag as a
                    // resource id, not only Compose tests.
                    testTag = "reset_password"
                    testTagsAsResourceId = true
                }, onCardClick = onSetPasswordClick
        )

        // The section has no container of its own, so its headings, spacers and rows stack
        // directly inside this Column.
        SocialMediaConnectSection(
            facebookState, googleState, instagramState, onButtonTap
        )

        ProfileCardItem(
            stringResource = stringResource(id = R.string.photo_picker_dialog_title_auto_adjust),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .semantics {
                    testTag = "auto_photo_adjust"
                    testTagsAsResourceId = true
                }, onCardClick = onAutoPhotoAdjustClick
        )

    }
}

/**
 * Shows up to three rows. Facebook and Instagram need a non-null state with isAvailable true.
 * Google is hidden only when a state exists and reports isUnavailable. Each provider always gets
 * the same shape, so if Facebook is hidden the Google row starts with square top corners.
 */
@Composable
fun GetPhotosFromSection(
    topCornerShape: RoundedCornerShape,
    squareCornerShape: RoundedCornerShape,
    bottomCornerShape: RoundedCornerShape,
    facebookState: FacebookState?,
    googleState: GoogleState?,
    instagramState: InstagramState?,
    onButtonTap: (Boolean, AccountSettingsViewModel.SocialButtonType) -> Unit
) {
    Text(
        text = stringResource(id = R.string.profile_get_photos_from),
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText)
    )
    // Vertical padding of 4dp on an empty Spacer adds 4dp above and below, leaving an 8dp gap
    // under the heading.
    Spacer(modifier = Modifier.padding(vertical = 4.dp))
    if (facebookState != null && facebookState.isAvailable) {
        SocialMediaConnectItem(
            imageIcon = painterResource(id = R.drawable.ic_facebook_blue),
            shape = topCornerShape,
            stringResource = stringResource(id = R.string.profile_facebook),
            connectedAs = null,
            checked = facebookState.isPhotosConnected,
            buttonType = AccountSettingsViewModel.SocialButtonType.FACEBOOK_PHOTOS,
            onButtonTap = onButtonTap
        )
    }
    // A null Google state still shows a row: connectedAs becomes "" and checked becomes false, so
    // it appears disconnected with no account line.
    if (googleState == null || !googleState.isUnavailable) {
        SocialMediaConnectItem(
            imageIcon = painterResource(id = R.drawable.ic_google_photo),
            shape = squareCornerShape,
            stringResource = stringResource(id = R.string.profile_google),
            connectedAs = googleState?.accountName ?: "",
            checked = googleState?.isPhotosConnected ?: false,
            buttonType = AccountSettingsViewModel.SocialButtonType.GOOGLE_PHOTOS,
            onButtonTap = onButtonTap
        )
    }
    // Uses the general isConnected flag, because Instagram has no separate photos and login flags
    // here.
    if (instagramState != null && instagramState.isAvailable) {
        SocialMediaConnectItem(
            imageIcon = painterResource(id = R.drawable.ic_instagram),
            shape = bottomCornerShape,
            stringResource = stringResource(id = R.string.profile_instagram),
            connectedAs = null,
            checked = instagramState.isConnected,
            buttonType = AccountSettingsViewModel.SocialButtonType.INSTAGRAM_PHOTOS,
            onButtonTap = onButtonTap
        )
    }
}

/**
 * Same visibility rules as the photos list but with two rows, using the login flags. The Google
 * login row passes connectedAs null, so it never shows an account line.
 */
@Composable
fun LoginOptionsSection(
    topCornerShape: RoundedCornerShape,
    bottomCornerShape: RoundedCornerShape,
    facebookState: FacebookState?,
    googleState: GoogleState?,
    onButtonTap: (Boolean, AccountSettingsViewModel.SocialButtonType) -> Unit
) {
    Text(
        text = stringResource(id = R.string.settings_login_options),
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText)
    )
    Spacer(modifier = Modifier.padding(vertical = 4.dp))
    if (facebookState != null && facebookState.isAvailable) {
        SocialMediaConnectItem(
            imageIcon = painterResource(id = R.drawable.ic_facebook_blue),
            shape = topCornerShape,
            stringResource = stringResource(id = R.string.profile_facebook),
            connectedAs = null,
            checked = facebookState.isLoginConnected,
            buttonType = AccountSettingsViewModel.SocialButtonType.FACEBOOK_LOGIN,
            onButtonTap = onButtonTap
        )
    }
    if (googleState == null || !googleState.isUnavailable) {
        SocialMediaConnectItem(
            imageIcon = painterResource(id = R.drawable.ic_google_icon),
            shape = bottomCornerShape,
            stringResource = stringResource(id = R.string.profile_google),
            connectedAs = null,
            checked = googleState?.isLoginConnected ?: false,
            buttonType = AccountSettingsViewModel.SocialButtonType.GOOGLE_LOGIN,
            onButtonTap = onButtonTap
        )
    }
}

/**
 * One bordered row with an icon, a label and a button. The checked flag picks a flat disconnect
 * TextButton or a filled connect Button. Both report onButtonTap(!checked, buttonType), so tapping
 * a connected Google photos row sends (false, GOOGLE_PHOTOS).
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SocialMediaConnectItem(
    imageIcon: Painter,
    shape: RoundedCornerShape,
    stringResource: String,
    connectedAs: String? = null,
    checked: Boolean,
    buttonType: AccountSettingsViewModel.SocialButtonType,
    onButtonTap: (Boolean, AccountSettingsViewModel.SocialButtonType) -> Unit
) {
    // The account line needs both a connection and a non-empty name. For example, checked true
    // with connectedAs "" gives false, and the row keeps its normal 12dp bottom padding.
    val showConnectedAs = checked && !connectedAs.isNullOrEmpty()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .semantics {
                // The tag is the enum name, such as "FACEBOOK_LOGIN". Each buttonType is passed by
                // one row only, so every row's tag is distinct.
                testTag = buttonType.name
                testTagsAsResourceId = true
            },
        shape = shape,
        color = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = 12.dp,
                        // the "connected as" line below supplies the bottom spacing
                        bottom = if (showConnectedAs) 0.dp else 12.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = imageIcon,
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )
                // Horizontal padding of 8dp on both sides makes this spacer 16dp wide between the
                // icon and the label.
                Spacer(modifier = Modifier.padding(horizontal = 8.dp))
                // weight(1f) lets the label take all width the icon and button leave, which pushes
                // the button to the row's end.
                Text(
                    text = stringResource,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.body2.copy(color = AppColors.primaryText)
                )
                if (checked) {
                    // Both branches use the same 32dp height, so switching between connected and
                    // disconnected does not change the row height.
                    TextButton(
                        onClick = { onButtonTap(!checked, buttonType) },
                        modifier = Modifier.height(32.dp),
                        content = {
                            disconnectButtonContent()
                        }
                    )
                } else {
                    Button(
                        onClick = { onButtonTap(!checked, buttonType) },
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.buttonBackground),
                        content = {
                            connectButtonContent()
                        }
                    )
                }
            }
            if (showConnectedAs) {
                // showConnectedAs already rules out null, but the compiler cannot see that through
                // the local val, so let gives a non-null name to format.
                connectedAs?.let {
                    // The 52dp start inset equals 16dp row padding plus the 20dp icon plus the
                    // 16dp spacer, so this line lines up under the label text.
                    Text(
                        text = stringResource(id = R.string.profile_connected_as, it),
                        modifier = Modifier
                            .padding(start = 52.dp, end = 12.dp, bottom = 12.dp)
                            .fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText)
                    )
                }
            }
        }
    }
}

/**
 * Builds three corner shapes so stacked rows look like one card: rounded top, square middle,
 * rounded bottom. Login options come first, then the photos list.
 */
@Composable
fun SocialMediaConnectSection(
    facebookState: FacebookState?,
    googleState: GoogleState?,
    instagramState: InstagramState?,
    onButtonTap: (Boolean, AccountSettingsViewModel.SocialButtonType) -> Unit
) {
    val topCorner: RoundedCornerShape =
        RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    val middleCorner: RoundedCornerShape = RoundedCornerShape(0.dp)
    val bottomCorner: RoundedCornerShape =
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 8.dp, bottomStart = 8.dp)

    LoginOptionsSection(topCorner, bottomCorner, facebookState, googleState, onButtonTap)
    // A Spacer with 10dp vertical padding is 20dp tall, separating the two lists.
    Spacer(modifier = Modifier.padding(vertical = 10.dp))
    GetPhotosFromSection(
        topCorner,
        middleCorner,
        bottomCorner,
        facebookState,
        googleState,
        instagramState,
        onButtonTap
    )
}
