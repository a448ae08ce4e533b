/*
 * Models one calendar page as a list of components plus caption text, an image position and an
 * editor DPI, and exposes it to the book editor as printable paper data. The clipart and image
 * component lists are rebuilt from components on every read, so edits to those lists are not
 * written back. The resolution check reads the trim box and DPI threshold from the project's theme
 * workspace. deepCopy yields an independent page that keeps the same id.
 */
package com.ixritra.android.data.model

import com.ixritra.android.util.safeLet

import androidx.lifecycle.MutableLiveData
import java.util.UUID

class CalendarPrint(
    override var components: MutableList<Component> = mutableListOf(),
    var captionText: String = "",
    var imagePositionInCalendar: Int = -1,
    override var editorDpi: Int = 300,
    override var id: String? = UUID.randomUUID().toString()
) : BookEditorAdapterData, DeepCopy<CalendarPrint>,
    PaperModel,
    BasePrintable {

    object Type {
        const val PAGE = 0
        const val EMPTY_PAGE = 9
    }

    private var minimumEditorDpiThreshold: Int = 0
    private var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace? = null
    private var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace? = null
    private var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace? = null

    @Transient
    var captionTextLiveData: MutableLiveData<String> = MutableLiveData()
        get() {
            // The LiveData is seeded from captionText on first access, while it still holds no
            // value. Later changes to captionText are not pushed into it.
            if (field.value == null) {
                field.value = captionText
            }
            return field
        }

    val clipartTypeComponents: List<ClipartComponent>
        get() = components.filterIsInstance(ClipartComponent::class.java).toList()

    override val imageTypeComponents: MutableList<ImageComponent>
        get() = components.filterIsInstance(ImageComponent::class.java).toMutableList()

    override fun checkIfImageComponentsAreHighResolution(project: Project) {
        // The theme trim box's pixel size at editorDpi and the warning threshold are passed
        // through safeLet into the block. The block then checks each non-theme image component
        // against them, using editorDpi as the optimal DPI.
        project.printboxProject?.json?.printboxThemeWorkspace?.workspaceTrimBox
            ?.getWidthAndHeightInPixels(editorDpi).safeLet(
            project.printboxProject?.json?.printboxThemeWorkspace?.themeWorkspaceWarningThresholdInDpi
        ) { dimensionsInPixels, warningThreshold ->
            nonThemeImageTypeComponents.forEach { imageComponent ->
                imageComponent.checkIfImageResolutionIsAcceptable(
                    warningThresholdDPI = warningThreshold,
                    optimalDPI = editorDpi,
                    workspaceDimension = dimensionsInPixels
                )
            }
        }
    }

    override fun deepCopy(): CalendarPrint = CalendarPrint().apply {
        // Each component is deep-copied into the new page's initially empty list. The id is copied
        // as well, replacing the fresh random UUID, so the original and the copy share one id.
        this@CalendarPrint.components.forEachIndexed { index, component ->
            components.add(index, component.deepCopy())
        }
        id = this@CalendarPrint.id
        captionText = this@CalendarPrint.captionText
        imagePositionInCalendar = this@CalendarPrint.imagePositionInCalendar
        editorDpi = this@CalendarPrint.editorDpi
    }
}
