/*
 * Shows short snackbars through a ScaffoldState's SnackbarHostState inside a lifecycle coroutine
 * scope, keeping the coroutine of the current message in job. When job is already set, a new call
 * cancels that coroutine before launching the next one, so a newer message cuts short the pending
 * one.
 */
package com.ixritra.android.util.compose

import androidx.compose.material.SnackbarDuration
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SnackbarController(
    private val scope: LifecycleCoroutineScope
) {
    private var job: Job? = null

    init {
        if (job != null) {
            job?.cancel()
            job = Job()
        }
    }

    fun showSnackbar(
        navigationEvent: ScaffoldState,
        message: String
    ) {
        if (job == null) {
            job = scope.launch {
                navigationEvent.snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Short)
                if (job != null) {
                    job?.cancel()
                    job = Job()
                }
            }
        } else {
            // Cancelling ends the earlier showSnackbar call before the replacement is launched.
            job?.cancel()
            job = Job()
            job = scope.launch {
                navigationEvent.snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Short)
            }
        }
    }
}
