package app.ui.views.editor.widgets.base

import com.ixritra.android.data.model.Component
import editor.layout.BaseSlideLayout2

/**
 * Rebuilds a slide's views from its components each time the slide gets a new size: the
 * component views are placed by fractions of the container, known only once it is laid out.
 */
fun BaseSlideLayout2.updateContentOnResize() {
    addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.post { updateContent() }
        }
    }
}

/** The slide's background, then its components in order, each with its index. */
fun BaseSlideLayout2.addComponentViews(components: List<Component>) {
    removeAllViews()
    addBackgroundComponents()
    components.forEachIndexed { index, component -> addComponentView(component, index) }
}
