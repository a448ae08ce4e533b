package com.ixritra.android.widgets.editor.simplebook

import android.content.Context
import android.util.AttributeSet
import com.ixritra.android.widgets.editor.base.BasePresentationLayout
import pages.PageLayout

/**
 * One page of a simple book in the layout picker (cell_book_editor_layout_picker); its binding
 * holds the page and placeholder and lays the page out inside it.
 */
class BlockPagePresentationLayout(context: Context, attrs: AttributeSet?) :
    BasePresentationLayout(context, attrs, 0) {
    var pageLayout: PageLayout? = null
}
