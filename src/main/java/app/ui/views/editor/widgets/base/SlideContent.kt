package app.ui.views.editor.widgets.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ixritra.android.data.model.Component
import editor.layout.SlideComponentsLayout

/**
 * Rebuilds a slide's views from its components each time the slide gets a new size: the
 * component views are placed by fractions of the container, known only once it is laid out.
 */
fun SlideComponentsLayout.updateContentOnResize() {
    addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.post { updateContent() }
        }
    }
}

/** The slide's background, then its components in order, each with its index. */
fun SlideComponentsLayout.addComponentViews(components: List<Component>) {
    removeAllViews()
    addBackgroundComponents()
    components.forEachIndexed { index, component -> addComponentView(component, index) }
}

/**
 * A slide that shows the components [currentComponents] gives each time it is drawn (a model may swap its list),
 * rebuilt on resize; none is dragged or long-pressed.
 */
@SuppressLint("ViewConstructor")
abstract class ComponentsLayout(
    context: Context,
    editorLayoutCallback: EditorLayoutCallback?,
    componentPlaceholder: Int,
    shouldShowPlusIconWithPlaceholder: Boolean,
    shouldClick: Boolean,
    showDelete: Boolean,
    private val currentComponents: () -> List<Component>
) : SlideComponentsLayout(
    context,
    editorLayoutCallback = editorLayoutCallback,
    componentPlaceholder = componentPlaceholder,
    shouldShowPlusIconWithPlaceholder = shouldShowPlusIconWithPlaceholder,
    shouldClick = shouldClick,
    showDelete = showDelete,
    components = currentComponents()
) {
    init {
        updateContentOnResize()
    }

    override fun updateContent() = addComponentViews(currentComponents())

    override fun setComponentOnDragListener(view: View) {}

    override fun setComponentOnLongClickListener(view: View) {}
}
