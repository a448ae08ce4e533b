/*
 * Asks the repository for the project under a chosen template theme. Then, on the main thread, it
 * either reports the errors or, on success, carries over the selected size's upgradable attribute
 * values, posts an unsaved-changes prompt, reloads the editor and re-enables accessories.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.editorUpgradableComponents
import com.ixritra.android.data.model.setAttributeValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.editor.state.EditorEffect

internal suspend fun EditorViewModel.processApplyTemplate(
  theme: Template,
  photoRequestHeader: PrintBoxPhotoRequestHeader
) {
  // A user with a token and a session id is required, and the !! operators throw if either is
  // absent.
  val result = projectEditingRepository.getThemePrintboxProject(
    userRepository.getUser()?.token!!,
    project,
    theme.id,
    photoRequestHeader,
    userRepository.getUser()!!.printBoxSessionId!!
  )
  withContext(Dispatchers.Main) {
    when (result) {
      is ApiResult.Failure -> {
        postErrorMessage(result.errors, false)
      }
      // A Loading result posts a null error rather than showing progress.
      ApiResult.Loading -> {
        postErrorMessage(null, false)
      }
      is ApiResult.Success -> {
        // Carry the previously chosen upgradable component values over to the new template
        // Attribute values of the selected size. Nothing carries over when the size or its
        // values are missing.
        project.printboxProject.productFamily.selectedProductSize?.attributeValues?.toMap()?.let { previousAttributes ->
          project.editorUpgradableComponents?.split(",")?.map { it.trim() }?.forEach { component ->
            previousAttributes[component]?.let {
              // For components "color, finish" and previous values {color=red}, only color is set
              // to red, and finish is skipped.
              project.setAttributeValue(
                component,
                it
              )
            }
          }
        }
        dialogState.postValue(EditorEffect.ShowUnsavedChangesPrompt)
        editorHelper.loadProject(project)
        processEnablingAccessories()
      }
    }
  }
}
