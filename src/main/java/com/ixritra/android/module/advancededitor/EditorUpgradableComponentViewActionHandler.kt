/*
 * Re-broadcasts the project's current value for its upgradable components, resets the font slide
 * list, and then asks for the discard-edits prompt.
 */
package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.ixritra.android.data.model.getAttributeValue
import com.ixritra.android.data.model.editorUpgradableComponents
import app.editor.state.EditorEffect
import app.editor.state.SlideListAction
import app.editor.state.UpdateEvent

internal class EditorUpgradableComponentViewActionHandler(private val viewModel: EditorViewModel) :
  (JsonObject) -> Unit {
  override fun invoke(result: JsonObject) {
    val upgradableComponent = viewModel.project.editorUpgradableComponents
    upgradableComponent?.let {
      val attributeValue = viewModel.project.getAttributeValue(it)
      attributeValue?.let {
        val value = it
        // LiveData.setValue must run on the main thread, hence the post, and the value is cleared
        // to null right after it is set.
        Handler(Looper.getMainLooper()).post {
          viewModel.frameColorEvents
            .setValue(UpdateEvent.UpdateSelectionSuccess(value))
          viewModel.frameColorEvents.setValue(null)
        }
        viewModel.fontsEvents.postValue(SlideListAction.ResetSlidesAction)
      }
    }
    // Runs even when the project has no upgradable components or no value for them.
    viewModel.dialogState.postValue(EditorEffect.ShowDiscardEditsPrompt)
  }
}
