/*
 * Sealed hierarchy of editor kinds that callers choose from with type checks. Only MultiSlides
 * carries data, namely a pre-rotation flag. Every other kind is a singleton object.
 */
package com.ixritra.android.data.model

sealed class EditorType {
    sealed class AdvanceEditor : EditorType() {
        object Book : EditorType()
        object SimpleBook : EditorType()
        object Calendar : EditorType()
        /**
         * The flag is read by getSupportsPreRotation, and it defaults to off.
         */
        data class MultiSlides(val preRotateLandscapeImage: Boolean = false) : EditorType()
        object SingleSlide : EditorType()
        object DesignService : EditorType()
    }

    /** The basic editors' kinds (the book and slide editors of module/editor). */
    sealed class BasicEditor : EditorType() {
        object PhotoPrint : BasicEditor()
        object SingleCanvas : BasicEditor()
        object WallCalendar : BasicEditor()
        object DeskCalendar : BasicEditor()
        object LandscapeDeskCalendar : BasicEditor()
    }

    object WebEditor : EditorType()
    object NotSupported : EditorType()
}
