package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import app.editor.state.EditorEffect
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the edited project name to the project editing repository and handles the result on the
 * main thread.
 */
internal suspend fun EditorViewModel.processTextEditingDone() {

    // Throws if no user or store is stored, because of the !! assertions.
    val result = projectEditingRepository.updateProjectName(
            project,
            userRepository.getUser()!!,
            userRepository.sharedPreferenceManager.store!!
    )

    // Result handling runs on the main thread. Loading is handled like a failure but with no error
    // list.
    withContext(Dispatchers.Main) {
        when (result) {
            is ApiResult.Failure -> {
                Handler(Looper.getMainLooper()).post {
                    dialogState.setValue(EditorEffect.ShowDiscardEditsPrompt)
                }
                postErrorMessage(result.errors, false)
            }
            ApiResult.Loading -> {
                Handler(Looper.getMainLooper()).post {
                    dialogState.setValue(EditorEffect.ShowDiscardEditsPrompt)
                }
                postErrorMessage(null, false)
            }
            is ApiResult.Success -> {
                // Only a successful rename restores state and proceeds with the project.
                restoreCurrentState()
                processEditorViewAction(EditorAction.ProjectAction.Proceed())
            }
        }
    }
}
