package com.ixritra.android.module.advancededitor

internal fun EditorViewModel.mergeSlidesAndSaveProject() {
    // Saves a new list of deepCopy results instead of the manager's own list.
    currentProject().printboxProject.projectSave?.slides =
        slidesManager.slides.map {
            it.deepCopy()
        }.toMutableList()
    upsellProcessor.saveState()
    currentProject().photoTray = photoTrayManager.photoTray
}
