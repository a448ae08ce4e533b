/*
 * Uploads the saved project for the signed-in user, then picks the next step from the editor's
 * current dialog state; nothing happens when no user is signed in. A failure posts errors. After
 * success, ShowContact navigates to orders or profile, ShowFaq goes to the cart or the upgradeable
 * components, and any other state resets the editor.
 */
package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import app.editor.state.NavigationEvent
import app.editor.state.DialogEvent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction

suspend fun uploadProjectSave(model: EditorViewModel) {
    model.userRepository.currentUser?.also { user ->
        val result = model.projectEditingRepository.uploadProjectSave(
            model.project,
            user,
            model.userRepository.sharedPreferenceManager.store ?: ""
        )
        when (result) {
            is ApiResult.Failure -> {
                // Errors stay hidden while the offers dialog is the current state.
                val showError = model.currentState != DialogEvent.ShowOffers
                model.postErrorMessage(result.errors, showError)
            }
            ApiResult.Loading -> {}
            is ApiResult.Success -> when (model.currentState) {
                DialogEvent.ShowContact -> {
                    // Orders are chosen only in simple mode when the retry processor reports that
                    // every photo needs reuploading.
                    val event = if (model.isSimpleMode() && model.retryUploadProcessor.allPhotosRequireReupload()) {
                        NavigationEvent.NavigateToOrders
                    } else {
                        NavigationEvent.NavigateToProfile
                    }
                    // Posts the assignment to the main looper so the event value is set on the
                    // main thread.
                    Handler(Looper.getMainLooper()).post { model.attributesEvents.value = event }
                }
                DialogEvent.ShowFaq -> {
                    if (!model.isUpgradeable()) {
                        model.processNavigation(EditorAction.NavigationAction.NavigateToCart)
                    } else {
                        model.processNavigation(EditorAction.NavigationAction.NavigateToUpgradeableComponents)
                    }
                }
                else -> model.resetEditorState()
            }
        }
    }
}
