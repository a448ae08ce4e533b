/*
 * Shows the FAQ state and a saving progress dialog, then finishes editing on an IO coroutine
 * without awaiting it.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.editor.state.DialogEvent
import app.editor.state.EditorEffect
import extensions.getString

internal suspend fun EditorViewModel.processProceedActionSave() {
  setEditorState(DialogEvent.ShowFaq)

  dialogState.postValue(
    EditorEffect.ShowProgressDialog(
      message = getString(R.string.dialog_message_saving_your_project)
    )
  )

  // A standalone scope, so cancelling the caller does not stop the save.
  CoroutineScope(Dispatchers.IO).launch {
    processDoneEditingProject()
  }
}
