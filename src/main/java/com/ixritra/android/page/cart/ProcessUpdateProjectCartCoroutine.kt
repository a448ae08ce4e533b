/*
 * Fetches the current version of a project for the cart while a progress dialog is shown. On
 * success it merges the returned Printbox data into the local copy through
 * HandleUpdateProjectResultLambda. Each UI event is posted to the main looper, so the banner
 * setter runs on the main thread in the order the events were posted.
 */
package com.ixritra.android.page.cart

import android.os.Handler
import android.os.Looper
import app.cart.CartMessageState
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Project
import com.ixritra.android.util.safeLet
import extensions.getStringById

/**
 * Updates the given project for the cart and stores the returned project data
 * in the local project via [HandleUpdateProjectResultLambda].
 */
internal suspend fun CartViewModel.processUpdateProjectCartCoroutine(projectId: String) {

    // show the progress dialog
    val progress = CartMessageState.ShowProgressDialog(getStringById(R.string.dialog_message_processing_project))
    Handler(Looper.getMainLooper()).post { bannerEvents.value = progress }

    // Called with the user and store as they are now; either may be null here.
    val result = projectListingRepository.handleUpdateGetProject(
            userRepository.getUser(),
            sharedPreferenceManager.store,
            projectId
    )

    when (result) {
        is ApiResult.Failure -> {
            // On failure the error dialog carries the API errors. No DismissProgressDialog is
            // posted in this branch.
            val action = CartMessageState.ShowGenericErrorDialog(result.errors)
            Handler(Looper.getMainLooper()).post { bannerEvents.value = action }
        }
        // A Loading result is handled like a failure without errors, so the user sees a generic
        // error dialog.
        ApiResult.Loading -> {
            val action = CartMessageState.ShowGenericErrorDialog(null)
            Handler(Looper.getMainLooper()).post { bannerEvents.value = action }
        }
        is ApiResult.Success<*> -> {

            // The data must be a Project or null. Any other type makes this cast throw.
            val updatedProject = result.data as Project?
            if (updatedProject != null) {
                val id = updatedProject.id
                // Without a returned id, or when the local project or the JSON data is missing,
                // nothing is merged. The dialog is still dismissed.
                if (id != null) {
                    // runs only when the local project and the Printbox data are present
                    val project = safeLet(
                            projectListingRepository.getLocalProject(id),
                            updatedProject.printboxProject.jsonData,
                            HandleUpdateProjectResultLambda(this)
                    )
                }
            }

            // close the progress dialog
            val dismiss = CartMessageState.DismissProgressDialog
            // Posted after the progress message, so the main thread handles the dismiss after the
            // dialog has been shown.
            Handler(Looper.getMainLooper()).post { bannerEvents.value = dismiss }
        }
    }
}
