/*
 * Runs the same two steps: merge and save, then the upload.
 */
package com.ixritra.android.module.advancededitor

internal suspend fun EditorViewModel.processSavingProject() {
    mergeSlidesAndSaveProject()
    startProjectSaveUpload()
}
