package com.ixritra.android.widgets.editor.layout

import com.ixritra.android.widgets.editor.base.BasePresentationLayout

/** The selection adapters of an editable slide's presentation layout. */
object EditableSlideLayout {
    @JvmStatic
    fun bindSelected(view: BasePresentationLayout, selected: Boolean) {
        if (selected) view.isSelected = true
    }

    @JvmStatic
    fun bindNotSelected(view: BasePresentationLayout, notSelected: Boolean) {
        if (notSelected) view.isSelected = false
    }

    /** The slide editor's variable 18, the activated state as the other slide bindings set it. */
    @JvmStatic
    fun bindLocked(view: BasePresentationLayout, active: Boolean) = BasePresentationLayout.setActiveOnView(view, active)
}
