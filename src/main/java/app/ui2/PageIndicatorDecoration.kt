/*
 * Draws one dot per adapter item near the bottom of a RecyclerView, centred horizontally. It fills
 * the dot of the first visible item with the selected colour.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R

class PageIndicatorDecoration(context: Context): RecyclerView.ItemDecoration() {

    // region Variables
    private val dotRadius: Float
    private val dotSpacing: Float
    private val selectedPaint: Paint
    private val unselectedPaint: Paint

    private var currentPosition = 0
    // endregion

    // region Constructor
    init {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val unselectedColor = context.getColor(R.color.grey_unselected_banner_indicator)
        val selectedColor = context.getColor(R.color.pb_blue)

        // Sizes are dp converted to pixels: at density 2 the radius is 8 px and the gap is 16 px.
        dotRadius = 4 * metrics.density
        dotSpacing = 8 * metrics.density
        selectedPaint = Paint().apply {
            style = Paint.Style.FILL
            color = selectedColor
        }
        unselectedPaint = Paint().apply {
            style = Paint.Style.FILL
            color = unselectedColor
        }
    }
    // endregion

    // region Overridden Methods
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        parent.adapter?.let {
            val itemCount = it.itemCount
            // center horizontally, calculate width and subtract half from center
            // center vertically, radius and spacing
            val totalLength = dotRadius * 2 * itemCount
            // With 3 items at density 2, the dots span 48 px and the gaps 32 px, 80 px in all.
            // startX is the centre of the first dot, (width - 80) / 2 + 8, and the row sits radius
            // plus gap above the bottom edge.
            val paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing
            val indicatorTotalWidth = totalLength + paddingBetweenItems
            val indicatorStartX = (parent.width - indicatorTotalWidth) / 2F + dotRadius
            val indicatorPosY = parent.height - dotRadius - dotSpacing
            // Draw non-selected page indicators
            var start = indicatorStartX
            for (i in 0 until itemCount) {
                canvas.drawCircle(start, indicatorPosY, dotRadius, unselectedPaint)
                // Each dot's centre lies one diameter plus one gap, 32 px in the example, to the
                // right of the previous one.
                start += dotRadius * 2 + dotSpacing
            }
            // highlight selected items
            val layoutManager = parent.layoutManager
            // The cast requires a LinearLayoutManager, GridLayoutManager included. When no
            // position is reported, the last stored position is drawn. The selected dot is painted
            // over its grey dot.
            val activePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if(activePosition == RecyclerView.NO_POSITION) {
                canvas.drawCircle(indicatorStartX + currentPosition * (dotRadius * 2 + dotSpacing), indicatorPosY, dotRadius, selectedPaint)
            } else {
                currentPosition = activePosition
                canvas.drawCircle(indicatorStartX + activePosition * (dotRadius * 2 + dotSpacing), indicatorPosY, dotRadius, selectedPaint)
            }
        }
    }
    // endregion

}
