/*
 * Collects theme validation states for the current project and reacts to each one. A missing theme
 * posts a clear-selection effect to the dialog state. Outdated fonts re-apply the template through
 * the editor action pipeline.
 */
package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.editor.state.EditorEffect
import kotlinx.coroutines.flow.collectLatest

internal suspend fun EditorViewModel.currentProjectThemeValidation() {
    // Suspends the caller until the repository flow completes.
    productAttributeRepository.projectThemeValidation(project).collectLatest {
        handleThemeValidationState(it, this@currentProjectThemeValidation)
    }
}

private fun handleThemeValidationState(
    state: ProductAttributeRepository.ThemeValidationState,
    viewModel: EditorViewModel,
) {
    when (state) {
        ProductAttributeRepository.ThemeValidationState.ThemeNotFoundState -> {
            val event = EditorEffect.ClearEditorSelection
            Handler(Looper.getMainLooper()).post { viewModel.dialogState.value = event }
        }

        ProductAttributeRepository.ThemeValidationState.OutdatedFontsState -> {
            viewModel.processEditorViewAction(EditorAction.ProjectAction.ReApplyTemplate)
        }

        else -> Unit
    }
}
