/*
 * Shows the inside-cover slide: its background and components, plus an uppercase label saying the
 * page cannot be edited. Each updateContent pass clears all children. When there are no
 * components, that is all a pass does. Otherwise it adds the background, the label (outside
 * template mode), and then the components on top. The label spans either the whole slide or only
 * its left half, depending on attachLabelToParent.
 */
package slides

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.views.editor.widgets.base.updateContentOnResize
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.widgets.editor.base.BaseSlideLayout
import androidx.core.content.ContextCompat
import editor.layout.SlideComponentsLayout.EditorLayoutCallback
import java.util.ArrayList

/**
 * attachLabelToParent is the only setting this subclass adds. It chooses whether the label spans
 * the full width or only up to the centre line.
 */
class InsideCoverSlideLayout(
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
    slideCallback: BaseSlideLayout.SlideLayoutCallback?,
    backgroundPages: PrintboxSlideBackground? = null,
    workspace: PrintboxWorkspace.Workspace?,
    drawable: Drawable?,
    private val attachLabelToParent: Boolean,
    isDraggable: Boolean
) : BaseSlideLayout(
    context, components, null, 0, isInteractive, callback, pageNumber,
    showBorder, isSelectable, showLabels, isLocked,
    width, height, slideCallback, backgroundPages, workspace, drawable, isDraggable
) {
    init {
        LayoutInflater.from(context).inflate(R.layout.component_slide_inside_cover, this, true)
        updateContentOnResize() // the label and components are placed by the slide's size, once it is laid out
    }

    /**
     * With an empty component list the slide is left with no children at all, not even its
     * background or the label.
     */
    override fun updateContent() {
        if (components.isEmpty()) {
            removeAllViews()
        } else {
            // The views of an earlier pass go first, so a pass after a resize does not stack them.
            removeAllViews()
            slideBackground?.let {
                addBackgroundComponents()
            }
            // The label is skipped in template mode, where the slide is built without the "not
            // editable" notice.
            if (!templateMode) {
                val notEditable = TextView(context)
                notEditable.text = context.getString(R.string.editor_not_editable)
                notEditable.textSize = NOT_EDITABLE_TEXT_SIZE
                notEditable.gravity = Gravity.CENTER_VERTICAL
                notEditable.isAllCaps = true
                notEditable.setTextAppearance(R.style.PB_Font_Primary_Bold)
                notEditable.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
                // Equal horizontal padding of 24 dp, converted to pixels for this context, keeps
                // the text away from both edges of its span.
                notEditable.setPadding(
                    NumberHelpers.dpToPx(NOT_EDITABLE_HORIZONTAL_PADDING, context),
                    0,
                    NumberHelpers.dpToPx(NOT_EDITABLE_HORIZONTAL_PADDING, context),
                    0
                )

                // A width of 0 lets the start and end constraints set below decide the width, and
                // MATCH_PARENT fills the slide's height.
                val params = ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )

                if (attachLabelToParent) {
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    // A vertical guideline at 50% marks the slide's centre, so on a slide 600 px
                    // wide the label spans 0 to 300 px.
                    val centerGuideline = Guideline(context)
                    val guidelineParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        orientation = ConstraintLayout.LayoutParams.VERTICAL
                    }
                    // The guideline needs a generated id so the label's end constraint can refer
                    // to it.
                    centerGuideline.id = View.generateViewId()
                    centerGuideline.layoutParams = guidelineParams
                    centerGuideline.setGuidelinePercent(0.5f)
                    addView(centerGuideline)

                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.endToStart = centerGuideline.id
                }

                // A bias of 0.5 centres the label between its two constraints.
                params.horizontalBias = 0.5f
                addView(notEditable, params)
            }
            // Components are added after the label, so they draw above it.
            components.forEachIndexed { index, component: Component ->
                addComponentView(component, index)
            }
        }
        // Drag listening is registered even when the slide has no components.
        if (shouldDrag) {
            setOnDragListener(this)
        }
    }

    /**
     * These values size the "not editable" label: padding in dp on each side, and text size in sp.
     */
    companion object {
        const val NOT_EDITABLE_HORIZONTAL_PADDING = 24
        const val NOT_EDITABLE_TEXT_SIZE = 14f
    }
}
