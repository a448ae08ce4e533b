package com.ixritra.android.module.advancededitor

import com.google.gson.JsonObject
import com.ixritra.android.data.model.getAttributeValue
import com.ixritra.android.data.model.editorUpgradableComponents
import app.editor.state.EditorAction2
import app.editor.state.SlideListAction
import app.editor.state.UpdateEvent

internal class EditorUpgradableComponentViewActionHandler(private val viewModel: EditorViewModel) :
  (JsonObject) -> Unit {
  /**
   * The argument is ignored. Frame colour and slides refresh only when both the component and its
   * value exist. The discard prompt always shows.
   */
  override fun invoke(obj: JsonObject) {
    val upgradableComponent = viewModel.project.editorUpgradableComponents
    upgradableComponent?.let {
      val attributeValue = viewModel.project.getAttributeValue(it)
      attributeValue?.let {
        viewModel.frameColorEvents
          .postValue(UpdateEvent.UpdateSelectionSuccess(it))
        viewModel.frameColorEvents.postValue(null)
        viewModel.fontsEvents.postValue(SlideListAction.ResetSlidesAction)
      }
    }
    viewModel.dialogState.postValue(EditorAction2.ShowDiscardEditsPrompt)
  }
}
