/*
 * Builds an app settings screen with Jetpack Compose: a top bar with a back action, a card for
 * changing the language, a notifications heading and two notification switch cards. The page keeps
 * no state of its own. It reads the AppSettingsState it is given and reports every tap or switch
 * change through the callbacks, so a switch only moves once the caller passes back a new state. A
 * null state skips the switch section. A signed-out state makes that section draw nothing.
 */
package com.ixritra.android.page.appsettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.ixritra.android.widgets.compose.PBTopAppBar
import app.settings.AppSettingsState
import theme.SwitchCheckedThumbColor
import theme.TextColor

/**
 * The navigationAction is handed straight to the top bar. The other three callbacks are only
 * passed down to the items that use them.
 */
@Composable
fun AppSettingsPage(
    state: AppSettingsState?,
    navigationAction: () -> Unit,
    onChangeLanguageClick: () -> Unit,
    onPromoSwitchToggle: (Boolean) -> Unit,
    onOrderSwitchToggle: (Boolean) -> Unit
) {
    Scaffold(
        topBar = {
            PBTopAppBar(
                stringResource(com.ixritra.android.R.string.app_settings_title),
                navigationAction
            )
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight()
        ) {
            ChangeLanguageItem(onChangeLanguageClick)
            Text(
                text = stringResource(com.ixritra.android.R.string.app_settings_notification_title),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.body1.copy(
                    color = TextColor
                )
            )
            // While state is null, only the top bar, the language card and the notifications
            // heading are drawn.
            if (state != null) {
                // Each switch reports to its own toggle.
                NotificationSettingsSection(
                    onPromoSwitchToggle,
                    onOrderSwitchToggle,
                    state
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChangeLanguageItem(
    onChangeLanguageClick: () -> Unit
) {
    Surface(
        onClick = { onChangeLanguageClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .semantics {
                // UI tests find the language card by this tag. The text is only a tag name and is
                // not tied to any event.
                testTag = "change_language_clicked"
            },
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {
        Text(
            text = stringResource(com.ixritra.android.R.string.app_settings_change_language),
            modifier = Modifier.padding(14.dp),
            style = MaterialTheme.typography.body2.copy(
                color = TextColor
            )
        )
    }
}

/**
 * The parameter named stringResource holds text that is already resolved, and it hides the Compose
 * function of the same name inside this body. The shape lets the caller make the card the top or
 * bottom of a group.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NotificationSettingsItem(
    shape: RoundedCornerShape,
    stringResource: String,
    checked: Boolean,
    onSwitchToggle: (Boolean) -> Unit
) {
    // A tap anywhere on the card reports the inverse of checked. For example, checked = true sends
    // false. The card shows nothing new until the caller passes a new checked value.
    Surface(
        onClick = { onSwitchToggle(!checked) },
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.CenterVertically)
            .clickable { onSwitchToggle(!checked) },
        shape = shape,
        color = MaterialTheme.colors.surface,
        elevation = 3.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Padding of 2.dp on every side gives this empty spacer a width of 4.dp before the
            // label.
            Spacer(Modifier.padding(2.dp))
            // The weight of 1f makes the label take up all the width left over, so the switch
            // stays at the end of the row.
            Text(
                text = stringResource,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.body2.copy(
                    color = TextColor
                )
            )
            // The switch passes on the new value that Compose gives it, which is the same value a
            // tap on the card sends.
            Switch(
                checked = checked,
                onCheckedChange = { onSwitchToggle(it) },
                colors = SwitchDefaults.colors(checkedThumbColor = SwitchCheckedThumbColor)
            )
        }
    }
}

@Composable
fun NotificationSettingsSection(
    onPromoSwitchToggle: (Boolean) -> Unit,
    onOrderSwitchToggle: (Boolean) -> Unit,
    state: AppSettingsState
) {
    // Only the top corners are rounded here, and only the bottom corners in bottomShape. Stacked
    // together, the two items look like one card with 8.dp corners.
    val topShape: RoundedCornerShape =
        RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp
        )
    val bottomShape: RoundedCornerShape =
        RoundedCornerShape(
            bottomEnd = 8.dp,
            bottomStart = 8.dp
        )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RectangleShape)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Notifications are set per signed-in user, so signed out both items are left out. The
        // heading drawn by the page still shows.
        if (state.isLoggedIn) {
            NotificationSettingsItem(
                topShape,
                stringResource(com.ixritra.android.R.string.app_settings_notification_promo_title),
                state.isPromoSwitchOn,
                onPromoSwitchToggle
            )

            NotificationSettingsItem(
                bottomShape,
                stringResource(com.ixritra.android.R.string.app_settings_notification_order_delivery),
                state.isOrderSwitchOn,
                onOrderSwitchToggle
            )
        }
    }
}
