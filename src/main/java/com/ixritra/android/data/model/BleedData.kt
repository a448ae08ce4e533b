/*
 * Reads a page's edge widths in millimetres from JSON and turns them into fractions of an image
 * component's size on the slide. WorkspaceBleedData fills the millimetre fields in its
 * constructor. After that, calculateBleedPercentages must be called: it divides those fields by
 * the slide dimensions and returns the same object, so the call can be chained.
 */
package com.ixritra.android.data.model

import com.google.gson.JsonNull
import com.google.gson.JsonObject

sealed class BleedData {
    /**
     * Set only when the matching JSON key holds a value; null means the page gave none.
     */
    var topBleedInMM : Float? = null
    var bottomBleedInMM : Float? = null
    var leftBleedInMM : Float? = null
    var rightBleedInMM : Float? = null
    var edgeWidthInnerMM : Float? = null
    var edgeWidthOuterMM : Float? = null

    private var trimBoxWorkspace : PrintboxWorkspace.Workspace.WorkspaceTrimBox? = null
    private var bleedWorkspace : PrintboxWorkspace.Workspace.WorkspaceBleedBox? = null

    class WorkspaceBleedData(pageJsonObject: JsonObject) : BleedData()  {
        var topBleedInPercentage: Float? = null
        var bottomBleedInPercentage: Float? = null
        var leftBleedInPercentage: Float? = null
        var rightBleedInPercentage: Float? = null

        init {
            val topBleedFieldName = "edgeWidthTop"
            val bottomBleedFieldName = "edgeWidthBottom"
            val leftBleedFieldName = "edgeWidthLeft"
            val rightBleedFieldName = "edgeWidthRight"
            val edgeWidthInnerFieldName = "edgeWidthInner"
            val edgeWidthOuterFieldName = "edgeWidthOuter"

            // A key is copied only when it is present and not JSON null, so a missing key leaves
            // its field null. A non-numeric value makes asFloat throw.
            var edgeWidth = pageJsonObject[topBleedFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                topBleedInMM = edgeWidth.asFloat
            }
            edgeWidth = pageJsonObject[bottomBleedFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                bottomBleedInMM = edgeWidth.asFloat
            }
            edgeWidth = pageJsonObject[leftBleedFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                leftBleedInMM = edgeWidth.asFloat
            }
            edgeWidth = pageJsonObject[rightBleedFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                rightBleedInMM = edgeWidth.asFloat
            }
            // The inner and outer widths are read here but get no percentage below.
            edgeWidth = pageJsonObject[edgeWidthInnerFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                edgeWidthInnerMM = edgeWidth.asFloat
            }
            edgeWidth = pageJsonObject[edgeWidthOuterFieldName]
            if (edgeWidth != null && edgeWidth !is JsonNull) {
                edgeWidthOuterMM = edgeWidth.asFloat
            }
        }

        fun calculateBleedPercentages(imageComponent: ImageComponent, editorType: EditorType, workspace: PrintboxWorkspace, spine: Spine?) : WorkspaceBleedData {
            // The pair's first value scales the component's width and its second value scales the
            // height, giving the box that the bleeds are divided by.
            val slideDimensions = getSlideDimensions(editorType, workspace, spine)
            val slideWidth = (imageComponent.width * slideDimensions.first)
            val slideHeight = imageComponent.height * slideDimensions.second

            // For example, a top bleed of 3 over a slide height of 150 gives 0.02. A null
            // millimetre value stays null, and a zero height gives Infinity or NaN instead of
            // throwing.
            topBleedInPercentage = topBleedInMM?.div(slideHeight)
            bottomBleedInPercentage = bottomBleedInMM?.div(slideHeight)
            leftBleedInPercentage = leftBleedInMM?.div(slideWidth)
            rightBleedInPercentage = rightBleedInMM?.div(slideWidth)

            return this
        }
    }
    class ComponentBleedData(data: WorkspaceBleedData) : BleedData() {
        private var topBleedInPercentage: Float? = null
        private var bottomBleedInPercentage: Float? = null
        private var leftBleedInPercentage: Float? = null
        private var rightBleedInPercentage: Float? = null

        private var edgeWidthInnerInPixel: Float? = null
        private var edgeWidthOuterInPixel: Float? = null
    }
}
