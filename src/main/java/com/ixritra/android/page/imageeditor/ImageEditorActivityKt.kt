/*
 * Builds the tiles of an image editor toolbar: an icon over an uppercase label, and a variant that
 * opens a dropdown of choices. ItemWithPopUpMenu wraps ClickableItem in a Box; a tap sets a
 * remembered flag that expands the DropdownMenu. A tint, when given, colors both icon and label.
 */
package com.ixritra.android.page.imageeditor

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import com.ixritra.android.widgets.compose.EditorMenuItem
import theme.DefaultItemColor
import menu.PopUpMenuItem
import java.util.Locale
import androidx.compose.runtime.Composable

@Composable
fun ClickableItem(
    @DrawableRes id: Int,
    text: String,
    size: Int,
    modifier: Modifier = Modifier,
    tint: Color? = null,
    onClick: () -> Unit
) {
    // The tile spans the full width and is size dp tall (e.g. 56 gives 56.dp). Because clickable
    // comes before padding, the padded edge also takes taps.
    Column(modifier
        .fillMaxWidth()
        .height(size.dp)
        .clickable(onClick = onClick)
        .padding(8.dp),
        Arrangement.Center,
        Alignment.CenterHorizontally) {
        // The icon stays 22dp whatever size is, and a null tint leaves the drawable's own colors.
        Image(painter = painterResource(id), contentDescription = "", modifier = Modifier.size(22.dp),
            colorFilter = tint?.let { color -> ColorFilter.tint(color) })
        Spacer(Modifier.height(2.dp))
        // Locale.ROOT keeps the uppercase result the same on every device locale. Without a tint,
        // the label falls back to DefaultItemColor.
        Text(
            text = text
                .uppercase(Locale.ROOT), color = tint ?: DefaultItemColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption.copy(
                fontSize = 9.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}

@Composable
fun ItemWithPopUpMenu(
    menuItems: List<PopUpMenuItem>, @DrawableRes index: Int, text: String,
    size: Int,
    modifier: Modifier = Modifier,
    tint: Color? = null, onSelect: (Int) -> Unit
) {
    Box(modifier) {
        // The open flag is remembered, so it survives recomposition but resets if the tile leaves
        // composition.
        var isMenuOpen by remember {
            mutableStateOf(false)
        }
        ClickableItem(index, text,
            size = size,
            modifier = Modifier.fillMaxSize(),
            tint = tint) {
            isMenuOpen = true
        }
        // The chosen item's id is forwarded; the menu closes after the choice.
        DropdownMenu(expanded = isMenuOpen, onDismissRequest = { isMenuOpen = false }) {
            // Rows follow the list order; an empty list opens an empty menu.
            menuItems.forEach { item ->
                DropdownMenuItem(onClick = {
                    onSelect(item.id)
                    isMenuOpen = false
                }) {
                    EditorMenuItem(modifier = Modifier, iconRes = item.iconRes, text = item.text)
                }
            }
        }
    }
}
