/*
 * Adds the editor's project to the cart on the caller's coroutine, then switches to the main
 * dispatcher to handle the result. On success it marks the project and cart lists for refresh and
 * posts a cart navigation event with any free-print points. On failure it either resets the editor
 * state or shows offers, depending on isUpgradeable. It then shows a dialog for error code 881 or
 * posts an error message for any other failure.
 */
package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AddToCartData
import app.editor.state.NavigationEvent as AttributesEvent
import app.editor.state.EditorEffect
import app.editor.state.DialogEvent
import app.editor.state.DialogEvent as EditorState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.addProjectToCartAndHandle(projectId: String?) {
    // The non-null assertion throws if no user is stored, so this must only run for a logged-in
    // user.
    val loggedUser = userRepository.getUser()!!

    val freePrintResult =
        cartRepository.addToCart(loggedUser, project, projectId, upsellProcessor.upsell)

    // The handler writes view model state, so it runs on the main dispatcher rather than the
    // caller's dispatcher.
    withContext(Dispatchers.Main) {
        handleAddToCartResult(freePrintResult, this@addProjectToCartAndHandle)
    }
}

private fun handleAddToCartResult(
    freePrintResult: ApiResult<AddToCartData?>,
    viewModel: EditorViewModel,
) {
    when (freePrintResult) {
        is ApiResult.Success -> {
            // Points stay null when data or freePrints is null, and NavigateToCart receives that
            // null as it is.
            val freePrints = freePrintResult.data?.freePrints
            val points = freePrints?.points

            viewModel.userRepository.sharedPreferenceManager.setShouldUpdateProjectList(true)
            viewModel.userRepository.sharedPreferenceManager.setShouldUpdateCartList(true)

            val event = AttributesEvent.NavigateToCart(points)
            Handler(Looper.getMainLooper()).post { viewModel.attributesEvents.value = event }
        }

        is ApiResult.Failure -> {
            val errorCode = freePrintResult.errorCode
            // Code 881 builds a dialog from the errors list, which must then be non-null or the
            // assertion throws. Other failures pass errors, which may be null, to
            // postErrorMessage.
            if (errorCode != null && errorCode == 881) {
                if (!viewModel.isUpgradeable()) {
                    viewModel.resetEditorState()
                } else {
                    viewModel.setEditorState(EditorState.ShowOffers)
                }
                val event = EditorEffect.ShowProjectIsPurchasedErrorDialog(
                    freePrintResult.errors!!
                )
                Handler(Looper.getMainLooper()).post { viewModel.dialogState.value = event }
            } else {
                if (!viewModel.isUpgradeable()) {
                    viewModel.resetEditorState()
                } else {
                    viewModel.setEditorState(EditorState.ShowOffers)
                }
                viewModel.postErrorMessage(freePrintResult.errors, false)
            }
        }

        else -> Unit
    }
}
