package com.ixritra.android.widgets.editor.layout

import com.ixritra.android.widgets.editor.base.BasePresentationLayout

/** The adapters of an editable slide's presentation layout. */
object EditableSlideLayout {
    /** The slide editor's inside cover's isInsideFront (its variable 15): the first page, as the overview's cell sets it. */
    @JvmStatic
    fun bindSelected(view: BasePresentationLayout, selected: Boolean) = BasePresentationLayout.setShowFirstPageOnView(view, selected)

    /** Its negation: the last page. */
    @JvmStatic
    fun bindNotSelected(view: BasePresentationLayout, notSelected: Boolean) = BasePresentationLayout.setShowLastPageOnView(view, notSelected)

    /** The slide editor's variable 18, the activated state as the other slide bindings set it. */
    @JvmStatic
    fun bindLocked(view: BasePresentationLayout, active: Boolean) = BasePresentationLayout.setActiveOnView(view, active)
}
