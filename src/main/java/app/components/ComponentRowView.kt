/*
 * Shows a row of components by adding one child view per component, in list order, through
 * SlideComponentsLayout's addComponentView. The long-click and drag listener hooks are overridden
 * with empty bodies, so components in this row get no such listeners. The init block calls
 * updateContentOnResize; updateContent rebuilds the row from the components list each time it
 * runs.
 */
package app.components

import android.content.Context
import android.view.View
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.data.model.Component
import editor.layout.SlideComponentsLayout

class ComponentRowView(
    context: Context?,
    components: List<Component>,
    shouldDrag: Boolean,
    shouldClick: Boolean,
    editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean
) : SlideComponentsLayout(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    components = components,
    shouldDrag = shouldDrag,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = shouldClick
) {
    init {
        updateContentOnResize()
    }

    override fun setComponentOnLongClickListener(componentView: View) {}

    override fun setComponentOnDragListener(componentView: View) {}

    override fun updateContent() {
        // Clearing first means a rebuild never leaves views from the last pass; an empty list
        // leaves the row empty.
        removeAllViews()

        if (components.isEmpty()) {
            removeAllViews()
            return
        }

        // The index is the component's list position, so the third component is added with index
        // 2.
        components.forEachIndexed { index, component ->
            addComponentView(component, index)
        }
    }
}
