/*
 * Merges the slides and saves the project, then starts the upload.
 */
package com.ixritra.android.module.advancededitor

internal suspend fun EditorViewModel.processSavingAndExitingProject() {
    mergeSlidesAndSaveProject()
    startProjectSaveUpload()
}
