/*
 * Models one photo print: its components, quantity, editor DPI and id. It supports deep copying
 * and checks whether its image components have enough resolution for the project's theme
 * workspace.
 */
package com.ixritra.android.data.model

import java.util.UUID
import androidx.lifecycle.MutableLiveData

data class PhotoPrint(override var components :MutableList<Component> = mutableListOf(),
                      var quantity: Int = 1,
                      override var editorDpi: Int = 300,
                      override var id: String? = UUID.randomUUID().toString()) : BookEditorAdapterData, DeepCopy<PhotoPrint>, PaperModel, BasePrintable {

    var minimumEditorDpiThreshold: Int = 0

    var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace? = null
    var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace? = null
    var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace? = null


    @Transient
    var liveDataShowDelete = MutableLiveData<Boolean>()
        get() {
            if (field.value == null)
                field.value = false
            return field
        }

    /**
     * Builds a new filtered list on each read, so adding to or removing from it leaves components
     * unchanged.
     */
    override val imageTypeComponents: MutableList<ImageComponent>
        get() = components.asSequence().filterIsInstance<ImageComponent>().toMutableList()

    /**
     * Keeps the same id rather than making a new UUID. minimumEditorDpiThreshold and the three
     * printbox workspaces are not copied and stay at their defaults.
     */
    override fun deepCopy(): PhotoPrint {
        val photoPrintCopy = PhotoPrint()

        components.forEachIndexed { index, component ->
            photoPrintCopy.components.add(index, component.deepCopy())
        }

        photoPrintCopy.quantity = this.quantity
        photoPrintCopy.id = this.id
        photoPrintCopy.editorDpi = this.editorDpi

        return photoPrintCopy
    }

    /**
     * Does nothing unless the project JSON supplies both the trim box size in pixels at editorDpi
     * and a warning threshold.
     */
    override fun checkIfImageComponentsAreHighResolution(project: Project) {
        val projectDimensionsInPixels: Pair<Double, Double>? = project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox?.getWidthAndHeightInPixels(editorDpi)
        val warningThreshold: Int? = project.printboxProject.json?.printboxThemeWorkspace?.themeWorkspaceWarningThresholdInDpi

        if (projectDimensionsInPixels != null && warningThreshold != null) {
            nonThemeImageTypeComponents.forEach { component ->
                component.checkIfImageResolutionIsAcceptable(
                        warningThreshold,
                        editorDpi,
                        projectDimensionsInPixels
                )

            }
        }
    }
}
