/*
 * Models one editor slide: an ordered list of components plus print settings, with LiveData
 * mirrors of its position and of its add and delete flags for the editor list. The LiveData
 * getters fill an unset value on first read, so observers see the position or false rather than
 * null. checkIfImageComponentsAreHighResolution picks a Printbox workspace by editor type and
 * position. It converts that workspace's trim box to pixels at editorDpi and has each non-theme
 * image component check itself against the workspace warning threshold. deepCopy builds a separate
 * slide with a fresh id and copied components.
 */
package com.ixritra.android.data.model

import androidx.lifecycle.MutableLiveData
import java.util.UUID

open class Slide : PaperModel, BookEditorAdapterData, BasePrintable, DeepCopy<Slide> {
    companion object Type {
        const val SLIDE = 0
        const val FRONT_COVER = 1
        const val INSIDE_FRONT_COVER = 2
        const val INSIDE_BACK_COVER = 3
    }

    var layoutAssetSlideId: String? = null

    override var id: String? = null

    override var components: MutableList<Component> = mutableListOf()

    var position: Int = 0

    private var minimumEditorDpiThreshold = 0

    var background: PrintboxSlideBackground? = null

    override var editorDpi = 300

    var productAspectRatioAttribute: ProductAspectRatioAttribute? = null

    var designServicePageAttribute: DesignServicePageAttributes? = null

    private var printboxCoverWorkspace: PrintboxWorkspace.CoverWorkspace? = null

    private var printboxBlockWorkspace: PrintboxWorkspace.BlockWorkspace? = null

    private var printboxThemeWorkspace: PrintboxWorkspace.ThemeWorkspace? = null

    /**
     * The setter still writes the backing field, but every read returns the current size of
     * components, so assigned values are ignored.
     */
    var totalComponents: Int = 0
        get() = components.size

    var workspaceSpineWidthMM: Float? = null

    var quantity: Int = 1

    var migratedSlideRatio: Float? = null


    //live data variables
    @Transient
    var liveDataPosition = MutableLiveData<Int>()
        get() {
            // Fills an unset value from position, so a slide built with the no-argument
            // constructor reports its stored position on first read.
            if (field.value == null) {
                field.value = position
            }
            return field
        }

    @Transient
    var liveDataShowAdd = MutableLiveData<Boolean>()
        get() {
            if (field.value == null) {
                field.value = false
            }
            return field
        }

    @Transient
    var liveDataShowDelete = MutableLiveData<Boolean>()
        get() {
            if (field.value == null) {
                field.value = false
            }
            return field
        }

    override fun checkIfImageComponentsAreHighResolution(project: Project) {
        val type = project.editorType

        val isBook =
            type == EditorType.AdvanceEditor.Book || type == EditorType.AdvanceEditor.SimpleBook
        // In a book or simple book, position 0 is the front cover and every other position is an
        // inner slide. For any other editor type both flags are false and the theme workspace is
        // used.
        val isFrontCoverSlide = isBook && this.position == 0
        val isSlidesSlide = isBook && this.position != 0

        // Front cover uses the cover workspace, other book slides the block workspace,
        // everything else the theme workspace
        var warningThresholdInDpi: Int?
        val workspaceTrimBox = when {
            isFrontCoverSlide -> {
                val printboxCoverWorkspace = project.printboxProject.json?.printboxCoverWorkspace
                warningThresholdInDpi =
                    printboxCoverWorkspace?.coverWorkspaceWarningThresholdInDpi
                printboxCoverWorkspace?.workspaceTrimBox
            }

            isSlidesSlide -> {
                val printboxBlockWorkspace = project.printboxProject.json?.printboxBlockWorkspace
                warningThresholdInDpi =
                    printboxBlockWorkspace?.blockWorkspaceWarningThresholdInDpi
                printboxBlockWorkspace?.workspaceTrimBox
            }

            else -> {
                val printboxWorkspaceData =
                    project.printboxProject.json?.printboxThemeWorkspace
                warningThresholdInDpi =
                    printboxWorkspaceData?.themeWorkspaceWarningThresholdInDpi
                printboxWorkspaceData?.workspaceTrimBox
            }
        }

        // The trim box size is converted at this slide's editorDpi, which starts at 300.
        val dimensionsInPixels = workspaceTrimBox?.getWidthAndHeightInPixels(editorDpi)

        // If the project JSON, the workspace, its trim box or its threshold is missing, no
        // component is checked.
        if (dimensionsInPixels != null && warningThresholdInDpi != null) {
            nonThemeImageTypeComponents.forEach {
                it.checkIfImageResolutionIsAcceptable(
                    warningThresholdInDpi,
                    editorDpi,
                    dimensionsInPixels
                )
            }
        }
    }

    /**
     * Needs id to be a UUID string; the high 64 bits of that UUID serve as the list item id.
     */
    val adapterId: Long
        get() = UUID.fromString(id).mostSignificantBits

    val clipartTypeComponents: MutableList<ClipartComponent>
        get() = components.filterIsInstance<ClipartComponent>().toMutableList()

    override val imageTypeComponents: MutableList<ImageComponent>
        get() = components.filterIsInstance<ImageComponent>().toMutableList()

    //constructors
    constructor()

    constructor(
        position: Int,
        components: MutableList<Component>,
        showAdd: Boolean,
        showDelete: Boolean
    ) {
        id = UUID.randomUUID().toString()
        this.position = position
        this.components = components
        liveDataPosition.value = position
        liveDataShowAdd.value = showAdd
        liveDataShowDelete.value = showDelete
    }

    /**
     * Writes the observable value and the plain field together, so both stay equal.
     */
    fun setLiveDataPosition(position: Int) {
        liveDataPosition.value = position
        this.position = position
    }

    fun setLiveDataShowAdd(showAdd: Boolean) {
        liveDataShowAdd.value = showAdd
    }

    fun setLiveDataShowDelete(showDelete: Boolean) {
        liveDataShowDelete.value = showDelete
    }

    override fun deepCopy(): Slide {
        val slide = Slide()
        slide.quantity = quantity
        slide.layoutAssetSlideId = layoutAssetSlideId
        slide.position = position
        // The copy gets a new id, so it is a distinct adapter item. Its LiveData values are not
        // copied, so they read as its position and false.
        slide.id = UUID.randomUUID().toString()
        slide.background = background?.deepCopy()
        slide.editorDpi = editorDpi
        slide.productAspectRatioAttribute = productAspectRatioAttribute?.deepCopy()
        slide.designServicePageAttribute = designServicePageAttribute
        slide.workspaceSpineWidthMM = workspaceSpineWidthMM

        // Inserting at index into the empty list appends, so components keep their order, each
        // replaced by its own deep copy.
        components.forEachIndexed { index, component ->
            slide.components.add(index, component.deepCopy())
        }
        return slide
    }
}
