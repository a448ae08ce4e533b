/*
 * Base model for a page element, holding position, size, rotation, opacity and render fields
 * shared by subtypes such as ClipartComponent. The raw type string is resolved to a ComponentTypes
 * constant each time componentType is read. Subclasses copy themselves by passing a fresh instance
 * to getParentDeepCopy and then setting their own fields.
 */
package com.ixritra.android.data.model

import java.util.UUID

import com.google.gson.annotations.SerializedName

import app.ui2.GsonExcluded

open class Component : PaperModel, DeepCopy<Component> {
    companion object {
        @Transient
        const val COMPONENT_PERSONALIZE_ID_QR_CODE = "qrcode"
    }

    /**
     * Each new instance, including one made for a copy, gets a new random UUID.
     */
    override var id: String? = UUID.randomUUID().toString()

    var type: String = ""
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
    var rotation: Int = 0
    var __type: String = ""
    @Transient
    var componentPosition: Int = 0
    var promptText: String? = null
    var editorRenderDpi: Int = 0
    var opacity: Int = 1
    /**
     * Scans the enum on every read, so a type such as "photo" that matches no value yields
     * COMPONENT_TYPE_UNKNOWN, and so does an empty type.
     */
    val componentType: ComponentTypes
        get() = ComponentTypes.values().firstOrNull {
            it.value == type
        } ?: ComponentTypes.COMPONENT_TYPE_UNKNOWN

    var personalizeId: String? = null

    @SerializedName("edgeDimensions")
    @GsonExcluded
    var edgeDimension: EdgeDimension? = null

    var orientation: Int = 0

    @GsonExcluded
    var originalWidth: Float? = null

    @GsonExcluded
    var originalRect: ComponentRect? = null

    var fileData: FileData? = null

    @SerializedName("custom_data")
    var customData: ComponentCustomData? = null

    /**
     * Generic so that a subclass gets back its own type. Returns the same instance it was given,
     * after the shared fields are written onto it.
     */
    fun <T : Component> getParentDeepCopy(deepCopy: T): T {
        with(deepCopy) {
            type = this@Component.type
            x = this@Component.x
            y = this@Component.y
            width = this@Component.width
            height = this@Component.height
            rotation = this@Component.rotation
            promptText = this@Component.promptText
            __type = this@Component.__type
            editorRenderDpi = this@Component.editorRenderDpi
            opacity = this@Component.opacity
            personalizeId = this@Component.personalizeId
            edgeDimension = this@Component.edgeDimension
            orientation = this@Component.orientation
            originalWidth = this@Component.originalWidth
            originalRect = this@Component.originalRect
            // fileData is copied through its own deepCopy, and only when non-null; otherwise the
            // copy keeps its default.
            this@Component.fileData?.let { fileData = it.deepCopy() }
        }
        return deepCopy
    }

    override fun toString(): String {
        return "Component(x=$x, y=$y, width=$width, height=$height, rotation=$rotation)"
    }

    /**
     * Reassigning id gives the copy yet another fresh UUID, replacing the one from the Component()
     * initializer.
     */
    override fun deepCopy(): Component {
        return getParentDeepCopy(Component()).apply {
            id = UUID.randomUUID().toString()
        }
    }

    /**
     * value is the raw type string that componentType compares against.
     */
    enum class ComponentTypes(val value: String) {
        COMPONENT_TYPE_IMAGE("contentImage"),
        COMPONENT_TYPE_CLIPART("clipart"),
        COMPONENT_TYPE_TEXT("spiritLabel"),
        COMPONENT_TYPE_CALENDAR_TABLE("CalendarCompData"),
        COMPONENT_TYPE_CALENDAR_LABEL_YEAR("calendarYearLabelData"),
        COMPONENT_TYPE_CALENDAR_LABEL_MONTH("calendarMonthLabel"),
        COMPONENT_TYPE_EDITABLE_IMAGE_DATA("editableImageData"),
        COMPONENT_TYPE_UNKNOWN("")
    }
}
