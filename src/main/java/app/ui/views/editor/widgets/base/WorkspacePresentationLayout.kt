package app.ui.views.editor.widgets.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.R
import editor.layout.SlideComponentsLayout

/**
 * A presentation layout sized from its workspace: holds the editor state handed to the slide it
 * shows, and works out a slide's size from a ratio (width over height) and an orientation.
 */
abstract class WorkspacePresentationLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    var isPreviewMode = false
    var editorLayoutCallback: SlideComponentsLayout.EditorLayoutCallback? = null
    var componentPlaceholder = R.drawable.bg_component_light_blue
    var shouldShowPlusIconWithPlaceholder = false
    var showDelete = false
    var shouldClick = false
    var workspace: PrintboxWorkspace.Workspace? = null

    /**
     * EXACTLY specs for a slide of [ratio] inside the given specs: a square takes the smaller
     * side, a portrait slide the full height, a landscape or panoramic one the full width; any
     * other orientation keeps the given sizes.
     */
    fun calculateMeasureSpecs(widthMeasureSpec: Int, heightMeasureSpec: Int, ratio: Float, orientation: String): Pair<Int, Int> {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val smaller = if (height == 0) width else if (width == 0) height else minOf(width, height)
        val (w, h) = when (orientation) {
            "SQUARE" -> smaller to smaller
            "PORTRAIT" -> (if (height == 0) smaller else height).let { (it * ratio).toInt() to it }
            "LANDSCAPE", "PANORAMIC" -> width to (width / ratio).toInt()
            else -> width to height
        }
        return MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) to MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
    }
}
