package com.ixritra.android.widgets.editor.layout

import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.widgets.editor.base.BaseSlideLayout

/** The adapters of a slide's presentation layout. */
object SlideLayoutAdapters {
    /** The cell's isReadOnly (its variable 27): a read-only slide is drawn, not editable. */
    @JvmStatic
    fun bindHidden(view: BasePresentationLayout, readOnly: Boolean) = BasePresentationLayout.setEditableOnView(view, !readOnly)

    @JvmStatic
    fun bindSlideLayoutCallback(view: BasePresentationLayout, listener: BaseSlideLayout.SlideLayoutCallback?) =
        BasePresentationLayout.setSlideListenerOnView(view, listener)
}
