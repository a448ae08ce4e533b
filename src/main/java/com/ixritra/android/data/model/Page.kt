package com.ixritra.android.data.model

import com.ixritra.android.util.safeLet

import androidx.lifecycle.MutableLiveData
import java.util.UUID

/**
 * Only components, type and position take part in equals, hashCode and copy; id, editorDpi and the
 * other body properties do not.
 */
data class Page(
    override var components: MutableList<Component> = mutableListOf(),
    var type: Int = Type.PAGE,
    var position: Int = -1
) : BookEditorAdapterData, DeepCopy<Page>, PaperModel, BasePrintable {

    /**
     * Each instance gets a fresh random id, so a deepCopy never shares its source's id.
     */
    override var id: String? = UUID.randomUUID().toString()

    override var editorDpi = 300

    val textEditorDpi = 200

    private lateinit var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace

    private lateinit var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace

    private lateinit var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace

    private var minimumEditorDpiThreshold = 0

    /**
     * Scale type of the page, taken from the personalize id of its first component.
     */
    var scaleType: ScaleType = LayoutScaleType.NONE
        get() = if (components.isNotEmpty()) {
            // The cast throws if the first component's personalizeId is null or not a String.
            components.first().personalizeId as ScaleType
        } else {
            LayoutScaleType.NONE
        }

    /**
     * Seeded with the current position the first time it is read.
     */
    @Transient
    var liveDataPosition = MutableLiveData<Int>()
        get() {
            // Seeded on first read, so a position set before that read is picked up; later
            // position changes are not.
            if (field.value == null) {
                field.value = position
            }
            return field
        }

    /**
     * Seeded with false the first time it is read.
     */
    @Transient
    var liveDataShowDelete = MutableLiveData<Boolean>()
        get() {
            if (field.value == null) {
                field.value = false
            }
            return field
        }

    /**
     * Check if images are high resolution (not low resolution).
     */
    override fun checkIfImageComponentsAreHighResolution(project: Project) {
        var dimensionWithBleedInPixels: Pair<Double, Double>? = null
        var minimumEditorDpiThreshold: Int? = 0
        // All cover types use the cover workspace; other pages are checked against the block
        // workspace.
        if (type != Type.FRONT_COVER && type != Type.INSIDE_FRONT_COVER &&
            type != Type.INSIDE_BACK_COVER && type != Type.BACK_COVER) {
            project.printboxProject.json?.printboxBlockWorkspace?.let { blockWorkspace ->
                dimensionWithBleedInPixels = blockWorkspace.workspaceTrimBox?.getWidthAndHeightInPixels(editorDpi)
                minimumEditorDpiThreshold = blockWorkspace.blockWorkspaceWarningThresholdInDpi
            }
        } else {
            project.printboxProject.json?.printboxCoverWorkspace?.let { coverWorkspace ->
                dimensionWithBleedInPixels = coverWorkspace.workspaceTrimBox?.getWidthAndHeightInPixels(editorDpi)
                minimumEditorDpiThreshold = coverWorkspace.coverWorkspaceWarningThresholdInDpi
            }
        }

        dimensionWithBleedInPixels.safeLet(minimumEditorDpiThreshold) { dimensionsInPixels, minimumDpiThreshold ->
            nonThemeImageTypeComponents.forEach {
                it.checkIfImageResolutionIsAcceptable(minimumDpiThreshold, editorDpi, dimensionsInPixels)
            }
        }
    }

    /**
     * Object class that stores the different types of Pages.
     */
    object Type {
        const val PAGE = 0
        const val FRONT_COVER = 1
        const val INSIDE_FRONT_COVER = 2
        const val INSIDE_BACK_COVER = 3
        const val BACK_COVER = 4
    }

    /**
     * Object class that stores the different LayoutScaleType values.
     */
    object LayoutScaleType {
        /**
         * This is an empty string
         */
        const val NONE = ""

        const val CENTER_CROP = "BORDER"

        const val FULL_BLEED = "FULLBLEED"

        const val ASPECT_FIT_BORDER = "ASPECTFIT_BORDER"
    }

    /**
     * The copy keeps position, type and editorDpi but gets a new id and its own LiveData;
     * components are deep copied in their original order.
     */
    override fun deepCopy(): Page {
        val page = Page()
        page.position = position
        page.type = type
        page.editorDpi = editorDpi
        page.scaleType = scaleType
        components.forEachIndexed { index, component ->
            val newComponent = component.deepCopy()
            page.components.add(index, newComponent)
        }
        return page
    }

    /**
     * Builds a new list on each call; changing that list does not change components.
     */
    override val imageTypeComponents: MutableList<ImageComponent>
        get() = components.filterIsInstance<ImageComponent>().toMutableList()
}
