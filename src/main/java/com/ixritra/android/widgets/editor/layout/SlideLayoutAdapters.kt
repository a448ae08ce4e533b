package com.ixritra.android.widgets.editor.layout

import android.view.View
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import com.ixritra.android.widgets.editor.base.BaseSlideLayout

/** The visibility adapter of a slide's presentation layout: a hidden slide keeps its place. */
object SlideLayoutAdapters {
    @JvmStatic
    fun bindHidden(view: BasePresentationLayout, hidden: Boolean) {
        view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    @JvmStatic
    fun bindSlideLayoutCallback(view: BasePresentationLayout, listener: BaseSlideLayout.SlideLayoutCallback?) =
        BasePresentationLayout.setSlideListenerOnView(view, listener)
}
