/*
 * Keeps a list of panels that share one listener; when singleMode is on and a panel expands, every
 * other expanded panel is collapsed.
 */
package app.expansion

import com.github.florent37.expansionpanel.ExpansionLayout

/**
 * Follows a set of expansion panels; in [singleMode], a panel that expands collapses the others.
 */
class ExpansionTracker {
    var singleMode = false

    private val panels = mutableListOf<ExpansionLayout>()

    private val listener = object : ExpansionLayout.Listener {
        override fun onExpansionChanged(expansionLayout: ExpansionLayout, expanded: Boolean) {
            if (expanded && singleMode) {
                // The identity check (!==) skips the panel that just expanded, so only the others
                // collapse.
                panels.filter { it !== expansionLayout && it.isExpanded }.forEach { it.collapse(true) }
            }
        }
    }

    fun addPanel(panel: ExpansionLayout) {
        // A panel already in the list is skipped, so it never gets the listener twice.
        if (panel !in panels) {
            panels.add(panel)
            panel.addListener(listener)
        }
    }

    fun removePanel(panel: ExpansionLayout) {
        panels.remove(panel)
        panel.removeListener(listener)
    }
}
