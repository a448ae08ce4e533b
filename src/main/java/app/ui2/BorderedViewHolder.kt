/*
 * Chooses a top, middle, bottom or single-item border drawable for a list row from its position,
 * so that stacked rows share one outline. The blush red method applies the same rules with red
 * drawables.
 */
package app.ui2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R

open class BorderedViewHolder(view: ConstraintLayout): RecyclerView.ViewHolder(view) {

    // region Public Methods
    fun setBorderBackground(itemPosition: Int, totalItemCount: Int) {
        var background = 0
        // A lone item gets the single-item drawable. Otherwise position 0 gets the top drawable,
        // totalItemCount - 1 gets the bottom one and every row between gets the middle one, so 3
        // items get top, middle and bottom.
        when (totalItemCount) {
            1 -> background = R.drawable.bg_recyclerview_single_item_border_rounded
            else -> {
                background = if (itemPosition == 0) {
                    R.drawable.bg_recyclerview_top_border_rounded
                } else if (itemPosition == totalItemCount - 1) {
                    R.drawable.bg_recyclerview_bottom_border_rounded
                } else {
                    R.drawable.bg_recyclerview_middle_border
                }
            }
        }

        itemView.background = itemView.context.getDrawable(background)
    }

    fun setBlushBorderBackground(itemPosition: Int, totalItemCount: Int) {
        // Same position rules as setBorderBackground, so with 2 items there is no middle row, only
        // top and bottom.
        var background = 0
        when (totalItemCount) {
            1 -> background = R.drawable.bg_recyclerview_single_item_border_rounded_blush_red
            else -> {
                background = if (itemPosition == 0) {
                    R.drawable.bg_recyclerview_top_border_rounded_blush_red
                } else if (itemPosition == totalItemCount - 1) {
                    R.drawable.bg_recyclerview_bottom_border_rounded_blush_red
                } else {
                    R.drawable.bg_recyclerview_middle_border_blush_red
                }
            }
        }

        itemView.background = itemView.context.getDrawable(background)
    }
    // endregion

}
