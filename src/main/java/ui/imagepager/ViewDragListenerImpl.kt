package ui.imagepager

import zoomview.ViewDragListener
import zoomview.ZoomImageView

/**
 * Only a scale of exactly 1f counts as unzoomed.
 */
class ViewDragListenerImpl(private val view: ZoomImageView) : ViewDragListener {

    // the parent may take over edge drags only while the image is not zoomed
    override fun onDrag() = view.setAllowParentInterceptOnEdge(view.getScale() == 1f)
}
