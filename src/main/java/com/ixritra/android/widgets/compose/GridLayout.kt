package com.ixritra.android.widgets.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A fixed grid of [rows] cells (the cell count), laid out [columns] to a line with equal widths;
 * [content] draws the cell at each position, counted from 0 row by row.
 */
@Composable
fun GridLayout(
    modifier: Modifier = Modifier,
    columns: Int,
    rows: Int,
    content: @Composable (Int) -> Unit
) {
    Column(modifier = modifier) {
        for (line in 0 until (rows + columns - 1) / columns) {
            Row(modifier = Modifier.fillMaxWidth()) {
                for (column in 0 until columns) {
                    val position = line * columns + column
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        if (position < rows) content(position)
                    }
                }
            }
        }
    }
}
