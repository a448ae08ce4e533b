package com.ixritra.android.widgets.compose

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shows the snackbars of [snackbarHostState]; its action button (when the snackbar has one) calls
 * [onDismiss] with the host state.
 */
@Composable
fun DefaultSnackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    onDismiss: (SnackbarHostState) -> Unit = { it.currentSnackbarData?.dismiss() }
) {
    SnackbarHost(hostState = snackbarHostState, modifier = modifier) { data ->
        Snackbar(
            action = data.actionLabel?.let { label ->
                { TextButton(onClick = { onDismiss(snackbarHostState) }) { Text(text = label) } }
            }
        ) {
            Text(text = data.message)
        }
    }
}
