/*
 * Sets the editor state and posts a progress dialog, then sends the selected component values to
 * the project with a handler built on this view model.
 */
package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import com.ixritra.android.R
import extensions.getString
import app.editor.state.DialogEvent
import app.editor.state.EditorEffect

/**
 * Shows the processing dialog and sends the selected upgradeable components to the project.
 */
internal fun EditorViewModel.applySelectedUpgradeableComponents() {
    setEditorState(DialogEvent.ShowFaq)
    val message = getString(R.string.dialog_message_processing_project)
    // Posting keeps the dialog update on the main thread; if the caller is already on it,
    // updateProjectAttributes below starts before the dialog appears.
    Handler(Looper.getMainLooper()).post { dialogState.setValue(EditorEffect.ShowProgressDialog(message)) }
    // Entries with a null key or value are dropped, so {a=1, b=null} sends only {a=1}.
    updateProjectAttributes(
        upgradeableComponentRepository.getSelectedValuesMap().mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap(),
        ProceedActionSaveAndCartHandler(this)
    )
}
