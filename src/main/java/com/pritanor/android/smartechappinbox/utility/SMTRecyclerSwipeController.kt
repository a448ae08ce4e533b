/*
 * Lets inbox rows be swiped right to delete them. ItemTouchHelper calls onChildDraw on every frame
 * of the swipe and onSwiped once the swipe completes. The controller only reports the row's
 * position; the actions decide what to remove.
 */
package com.pritanor.android.smartechappinbox.utility

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a row be swiped to the right, showing the delete icon on a red background behind it, and
 * reports the swiped position to the actions.
 */
class SMTRecyclerSwipeController(
    private val actions: SMTSwipeControllerActions,
    private val deleteIcon: Drawable
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    /**
     * One drawable serves every frame; its bounds are reset before each draw.
     */
    private val background = ColorDrawable(Color.rgb(211, 47, 47))

    /**
     * No drag directions are set in the constructor, so rows are never reordered, and false
     * declines any move.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == ItemTouchHelper.RIGHT) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the row was unbound in
            // the meantime; the actions get it as it is.
            actions.onRightSwiped(viewHolder.bindingAdapterPosition)
        }
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val item = viewHolder.itemView
        if (dX > 0) {
            background.setBounds(item.left, item.top, item.left + dX.toInt(), item.bottom)
            background.draw(c)
            // The margin centres the icon vertically and is also its left inset. For example, a 72
            // px row with a 24 px icon gives a margin of 24, so the icon spans from left+24 to
            // left+48.
            val margin = (item.height - deleteIcon.intrinsicHeight) / 2
            val top = item.top + margin
            deleteIcon.setBounds(item.left + margin, top, item.left + margin + deleteIcon.intrinsicWidth,
                top + deleteIcon.intrinsicHeight)
            // Drawn only once the red strip reaches the icon's right edge, which is dX of at least
            // 48 in that example.
            if (deleteIcon.bounds.right <= item.left + dX) deleteIcon.draw(c)
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
