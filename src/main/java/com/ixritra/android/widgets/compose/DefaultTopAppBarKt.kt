/*
 * Draws a Material top app bar with the given title and a back arrow that calls the activity's
 * onBackPressed.
 */
package com.ixritra.android.widgets.compose

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.ixritra.android.BaseActivity
import theme.AppBarTitleColor

@Composable
fun TopAppBar(activity: BaseActivity, title: String) {
    TopAppBar(
        title = { Text(text = title, color = AppBarTitleColor) },
        navigationIcon = {
            IconButton(onClick = { activity.onBackPressed() }) {
                // A null contentDescription leaves the back button without a spoken label.
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        }
    )
}
