/*
 * Finishes editing: merges and saves slides, then starts the upload.
 */
package com.ixritra.android.module.advancededitor

internal suspend fun EditorViewModel.processDoneEditingProject() {
  mergeSlidesAndSaveProject()
  startProjectSaveUpload()
}
