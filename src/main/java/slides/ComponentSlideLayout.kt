/*
 * Shows a slide of editor components on a ConstraintLayout, with an optional spine strip outlined
 * on top. Each updateContent pass clears the children and rebuilds them. Background components go
 * in first, then one view per component in list order, then the spine guidelines and border. While
 * the spine views are built, the inSpineLayout flag switches toPixelWidth to rounding up. The
 * spine also replaces the base slide size in millimetres. Drag feedback is reset when a drag
 * leaves or ends.
 */
package slides

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.startup.ActionRunnable
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Size
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.getSlideHeightInMM
import com.ixritra.android.data.model.getSlideWidthInMM
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import androidx.core.content.ContextCompat
import editor.layout.SlideComponentsLayout.EditorLayoutCallback
import java.util.ArrayList
import kotlin.math.ceil

/**
 * The position passed to the base class is always DEFAULT_POSITION, and the second base argument
 * is always null.
 */
class ComponentSlideLayout(
    context: Context,
    components: MutableList<Component>,
    isInteractive: Boolean,
    callback: EditorLayoutCallback?,
    pageNumber: Int,
    showBorder: Boolean,
    isSelectable: Boolean,
    showLabels: Boolean,
    isLocked: Boolean,
    width: Int,
    height: Int,
    slideLayoutCallback: BaseSlideLayout.SlideLayoutCallback?,
    val spine: Spine? = null,
    background: PrintboxSlideBackground?,
    workspace: PrintboxWorkspace.Workspace?,
    drawable: Drawable?,
    isDraggable: Boolean
) : BaseSlideLayout(
    context, components, null, DEFAULT_POSITION, isInteractive, callback, pageNumber,
    showBorder, isSelectable, showLabels, isLocked,
    width, height, slideLayoutCallback, background, workspace, drawable, isDraggable
) {
    /**
     * This is true only inside the spine block of updateContent. Pixel widths worked out while the
     * spine views are built are rounded up, and all others are truncated.
     */
    var inSpineLayout = false

    init {
        LayoutInflater.from(context).inflate(R.layout.component_slide_layout, this, true)
        // The content is built once the view has a size, because component placement depends on
        // the slide's dimensions.
        updateContentOnResize() // the components are placed by the slide's size, once it is laid out
    }

    /**
     * With a spine, its own millimetre width and height are the slide size. Without one, the base
     * size applies.
     */
    override val slideSizeWithoutBleedInMM: Size get() {
        spine?.let {
            return Size(it.getSlideWidthInMM(), it.getSlideHeightInMM())
        }
        return super.slideSizeWithoutBleedInMM
    }

    /**
     * Leaving or ending a drag restores the default background and full opacity. Every other
     * action is handled by the base class. The method returns true for every action, so this view
     * keeps receiving the drag's later events.
     */
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        when (event?.action) {
            DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED -> {
                setBackgroundResource(R.drawable.bg_background_simplebook)
                view?.alpha = 1f
            }
            else -> {
                super.onDrag(view, event)
            }
        }
        return true
    }

    /**
     * Overrides the behaviour splitting the available resource to width. If the slide is in spine
     * layout, the value is taken from the container width and rounded up.
     *
     * @param resourceValue Float resource value that is used to determine the value of the pixel.
     *
     * @return [Int] representing the number of pixels.
     */
    override fun toPixelWidth(resourceValue: Float): Int =
        if (inSpineLayout) {
            // Rounding up keeps the spine's pixel width from falling short. For a container 333 px
            // wide and a value of 0.1, the product is 33.3, so this gives 34 where the else branch
            // gives 33.
            ceil(containerWidth.toDouble() * resourceValue).toInt()
        } else {
            (containerWidth * resourceValue).toInt()
        }

    override fun updateContent() {
        // Children from an earlier pass are cleared first, so a rebuild after a resize does not
        // add duplicates.
        removeAllViews()

        slideBackground?.let {
            addBackgroundComponents()
        }
        // Components are added after the background and in list order, so later components draw
        // above earlier ones. The index passed along is their place in the list.
        components.forEachIndexed { index, component: Component ->
            addComponentView(component, index)
        }

        // The flag is set only for the duration of this block, so only the spine's layout params
        // get the rounded-up widths.
        spine?.let { spine ->
            inSpineLayout = true

            // Guidelines
            val guidelineSpineStart = createGuideline(
                ConstraintLayout.LayoutParams.VERTICAL,
                spine.x
            )
            val guidelineSpineEnd = createGuideline(
                ConstraintLayout.LayoutParams.HORIZONTAL,
                spine.y
            )
            addView(guidelineSpineStart)
            addView(guidelineSpineEnd)

            // Border
            val params = createLayoutParams(guidelineSpineStart, guidelineSpineEnd, spine.width, spine.height)
            // validate resolves the constraints set on the params before they are given to the
            // view.
            params.validate()
            val border = View(context)
            border.layoutParams = params
            // aspectFitBorder selects a filled rectangle in the selector colour. Otherwise the
            // spine gets a light grey outline 4 px wide with an empty inside.
            if (aspectFitBorder) {
                border.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.layout_selector_component_border)
                )
            } else {
                val slideBorder = ShapeDrawable(RectShape())
                slideBorder.paint.color = ContextCompat.getColor(context, R.color.light_grey)
                slideBorder.paint.style = Paint.Style.STROKE
                slideBorder.paint.strokeWidth = 4f

                border.background = slideBorder
            }
            // The border is not added directly. It is handed to a runnable posted to this view's
            // message queue, so that work runs after the current pass returns.
            post(ActionRunnable(this, 9, border))

            inSpineLayout = false
        }

        // Registering this view as the drag listener sends drag events to onDrag above. Without
        // it, this view gets no drag events.
        if (shouldDrag) {
            setOnDragListener(this)
        }
    }

    companion object {
        /**
         * This is the only position this subclass ever passes to the base layout.
         */
        const val DEFAULT_POSITION = 0
    }
}
