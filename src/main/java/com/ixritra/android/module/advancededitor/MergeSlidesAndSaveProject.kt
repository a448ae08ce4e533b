/*
 * Before saving, copies deep-copied slides, upsell data and tray photos into the project.
 */
package com.ixritra.android.module.advancededitor

internal fun EditorViewModel.customProcessBeforeSave() {
    project.printboxProject.projectSave?.slides =
        editorDataRepository.slides.map {
            it.deepCopy()
        }.toMutableList()
    upsellProcessor.saveUpsellCustomData()
    project.photoTray = photoTray.photos
}
