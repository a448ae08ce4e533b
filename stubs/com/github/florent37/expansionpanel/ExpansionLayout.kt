// Stand-in for ExpansionLayout of the expansion panel library (com.github.florent37:expansionpanel),
// which no registry serves here: a panel that shows its content when expanded and hides it when
// collapsed, telling its listeners. It switches at once; there is no animation.
package com.github.florent37.expansionpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ExpansionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told after the panel has expanded or collapsed. */
    interface Listener {
        fun onExpansionChanged(expansionLayout: ExpansionLayout, expanded: Boolean)
    }

    /** Told when the panel starts to expand or collapse. */
    interface IndicatorListener {
        fun onStartedExpand(willExpand: Boolean)
    }

    private val listeners = mutableListOf<Listener>()

    val indicatorListeners: MutableList<IndicatorListener> = mutableListOf()

    /** Whether the content shows; setting it shows or hides the content without telling anyone. */
    var isExpanded: Boolean = false
        set(value) {
            field = value
            visibility = if (value) VISIBLE else GONE
        }

    init {
        visibility = GONE
    }

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun expand(animated: Boolean) = changeExpansion(true)

    fun collapse(animated: Boolean) = changeExpansion(false)

    fun toggle(animated: Boolean) = if (isExpanded) collapse(animated) else expand(animated)

    private fun changeExpansion(expanded: Boolean) {
        if (!isEnabled || expanded == isExpanded) return
        indicatorListeners.toList().forEach { it.onStartedExpand(expanded) }
        isExpanded = expanded
        listeners.toList().forEach { it.onExpansionChanged(this, expanded) }
    }
}
