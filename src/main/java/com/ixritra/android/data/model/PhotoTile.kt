/*
 * A photo tile: ordered components, the editor dpi, an id and a position. deepCopy duplicates only
 * those four, so in the copy the delete flag, the three workspace references and the dpi threshold
 * start at their defaults. The resolution check sizes the theme trim box at editorDpi and tests
 * each non-theme image component against it.
 */
package com.ixritra.android.data.model

import com.ixritra.android.util.safeLet

import androidx.lifecycle.MutableLiveData
import java.util.UUID

data class PhotoTile(
        override var components: MutableList<Component> = mutableListOf(),
        override var editorDpi: Int = 300,
        override var id: String? = UUID.randomUUID().toString(),
        var position: Int = -1
) : BookEditorAdapterData, DeepCopy<PhotoTile>, PaperModel, BasePrintable {

    @Transient
    var liveDataShowDelete = MutableLiveData<Boolean>()
        get() {
            // The first read sets the flag to false, so callers never see null; setValue must run
            // on the main thread.
            if (field.value == null) field.value = false
            return field
        }

    var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace? = null
    var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace? = null
    var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace? = null
    var minimumEditorDpiThreshold = 0

    /**
     * Builds a new list on each call, so adding to or removing from it leaves components
     * unchanged.
     */
    override val imageTypeComponents: MutableList<ImageComponent>
        get() = components.filterIsInstance<ImageComponent>().toMutableList()

    override fun deepCopy(): PhotoTile {
        val photoTile = PhotoTile()
        components.forEachIndexed { index, component -> photoTile.components.add(index, component.deepCopy()) }
        photoTile.id = this.id
        photoTile.editorDpi = this.editorDpi
        photoTile.position = this.position
        return photoTile
    }

    override fun checkIfImageComponentsAreHighResolution(project: Project) {
        // Both values are null when the project json, its theme workspace or the trim box is
        // missing.
        val trimBoxSize = project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox?.getWidthAndHeightInPixels(editorDpi)
        val threshold = project.printboxProject.json?.printboxThemeWorkspace?.themeWorkspaceWarningThresholdInDpi
        // The callback receives the trim box size in pixels and the warning threshold in dpi
        safeLet(trimBoxSize, threshold) { workspaceParam, thresholdParam ->
            nonThemeImageTypeComponents.forEach { imageComponent ->
                imageComponent.checkIfImageResolutionIsAcceptable(thresholdParam, editorDpi, workspaceParam)
            }
        }
    }
}
