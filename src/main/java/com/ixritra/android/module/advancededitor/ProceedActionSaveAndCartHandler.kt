/*
 * On a result, shows a saving progress dialog, writes the project through ProjectDao and then
 * navigates to the cart.
 */
package com.ixritra.android.module.advancededitor

import app.dao.ProjectDao

import com.google.gson.JsonObject
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.editor.state.EditorEffect
import extensions.getString

internal class ProceedActionSaveAndCartHandler(private val viewModel: EditorViewModel) :
  (JsonObject) -> Unit {
  override fun invoke(result: JsonObject) {
    viewModel.dialogState.postValue(
      EditorEffect.ShowProgressDialog(message = viewModel.getString(R.string.dialog_message_saving_your_project))
    )
    // The write happens on the calling thread before navigation is requested.
    ProjectDao().writeModel(viewModel.project)
    viewModel.processNavigation(EditorAction.NavigationAction.NavigateToCart)
  }
}
