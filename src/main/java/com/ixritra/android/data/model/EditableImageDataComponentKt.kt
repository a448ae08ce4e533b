package com.ixritra.android.data.model

// Converts the workspace bleed from millimetres to fractions of the slide and grows the component by it.
fun EditableImageDataComponent.applyBleedData(
    workspace: PrintboxWorkspace.Workspace?,
    slideSize: Size,
    hasLeftBleed: Boolean,
    hasRightBleed: Boolean
) {
    // The percentages are written back onto the workspace's own bleed object. Nothing changes when
    // the workspace or its bleedData is null. A zero slide size gives Infinity or NaN under float
    // division.
    workspace?.bleedData?.let { bleedData ->
        bleedData.topBleedInPercentage = bleedData.topBleedInMM?.div(slideSize.height) ?: 0f
        bleedData.bottomBleedInPercentage = bleedData.bottomBleedInMM?.div(slideSize.height) ?: 0f
        bleedData.leftBleedInPercentage = bleedData.leftBleedInMM?.div(slideSize.width) ?: 0f
        bleedData.rightBleedInPercentage = bleedData.rightBleedInMM?.div(slideSize.width) ?: 0f

        // The assignments above leave every percentage non-null before these reads. For example,
        // with height 200 and 3 mm of bleed at top and bottom, y moves up by 0.015 and height
        // grows by 0.03.
        y -= bleedData.topBleedInPercentage!!
        height += bleedData.topBleedInPercentage!! + bleedData.bottomBleedInPercentage!!
        // Right-only bleed and no side bleed both reach the final branch, which widens the
        // component by the right bleed without moving x.
        if (hasLeftBleed && hasRightBleed) {
            x -= bleedData.leftBleedInPercentage!!
            width += bleedData.leftBleedInPercentage!! + bleedData.rightBleedInPercentage!!
        } else if (hasLeftBleed) {
            x -= bleedData.leftBleedInPercentage!!
            width += bleedData.leftBleedInPercentage!!
        } else {
            width += bleedData.rightBleedInPercentage!!
        }
    }
}
