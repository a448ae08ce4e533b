/*
 * Renders a dropdown menu from a mixed list, turning each entry into a clickable row with a tinted
 * icon and a one-line label. EditorPopUpMenu walks the list by index and passes each MenuItemColor
 * or MenuItem to EditorMenuItem, which lays out the icon, a gap and the text. A click reports the
 * item's position rather than the item, then asks the caller to close the menu, so the caller owns
 * the expanded flag.
 */
package com.ixritra.android.widgets.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import theme.MenuItemDefaultColor

@Composable
fun EditorPopUpMenu(
    expanded: Boolean,
    list: List<Any>,
    onDismissRequest: () -> Unit,
    onItemClicked: (Int) -> Unit,
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
    ) {
        // The reported index is the position in list, so the caller maps it back to its own list;
        // an entry of any other type still takes a position and a clickable row, but that row
        // draws nothing.
        list.forEachIndexed { index, menuItem ->
            DropdownMenuItem(
                onClick = {
                    onItemClicked(index)
                    onDismissRequest.invoke()
                },
            ) {
                // MenuItemColor rows pass their own color; MenuItem rows take the
                // MenuItemDefaultColor default of EditorMenuItem.
                when (menuItem) {
                    is MenuItemColor -> EditorMenuItem(
                        modifier = Modifier,
                        iconRes = menuItem.iconRes,
                        text = menuItem.text,
                        color = menuItem.color,
                    )
                    is MenuItem -> {
                        EditorMenuItem(
                            modifier = Modifier,
                            iconRes = menuItem.iconRes,
                            text = menuItem.text,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun EditorMenuItem(
    modifier: Modifier,
    iconRes: Int,
    text: String,
    color: Color = MenuItemDefaultColor,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same color tints both the icon and the text, so one value styles the whole row.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier.size(16.dp).alignByBaseline(),
            colorFilter = ColorFilter.tint(color),
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The label gets the width left after the 16dp icon and the 12dp gap, and is cut to one
        // line with an ellipsis instead of wrapping.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().weight(1f),
            color = color,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.body2,
        )
    }
}
