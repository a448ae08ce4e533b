// Stand-in for ExpansionHeader of the expansion panel library (com.github.florent37:expansionpanel),
// which no registry serves here: a header whose tap expands or collapses the panel named by its
// expansion_layout attribute (a sibling in the same parent).
package com.github.florent37.expansionpanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixritra.android.R

open class ExpansionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val expansionLayoutId: Int

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpansionHeader)
        expansionLayoutId = attributes.getResourceId(0, View.NO_ID)
        attributes.recycle()
        setOnClickListener {
            ((parent as? View)?.findViewById<View>(expansionLayoutId) as? ExpansionLayout)?.toggle(true)
        }
    }
}
