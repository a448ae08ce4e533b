/*
 * Looks through every slide's non-theme image components for a stretched photo and, only when none
 * is found, posts a retry prompt to the view model's dialog state on the main thread.
 */
package editor2

import android.os.Handler
import android.os.Looper
import com.ixritra.android.module.advancededitor.EditorViewModel
import app.editor.state.EditorEffect

class PhotoStretchChecker(val viewModel: EditorViewModel) {

    var currentIndex: Int = 0

    var stretchedPhotoPositions: List<Int> = emptyList()

    fun checkStretchedPhotos() {
        val hasStretched = viewModel.editorDataRepository.slides.any { slide ->
            slide.nonThemeImageTypeComponents.any { it.isPhotoStretched }
        }
        if (!hasStretched) {
            val dialogState = viewModel.dialogState
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorEffect.ShowRetryPrompt
            }
        }
    }
}
