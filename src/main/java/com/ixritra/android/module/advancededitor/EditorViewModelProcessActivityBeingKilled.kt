/*
 * Merges slides and saves the project before starting its upload.
 */
package com.ixritra.android.module.advancededitor

internal suspend fun EditorViewModel.processActivityBeingKilled() {
  mergeSlidesAndSaveProject()
  startProjectSaveUpload()
}
