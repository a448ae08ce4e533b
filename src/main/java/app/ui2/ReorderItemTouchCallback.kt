/*
 * ItemTouchHelper callback that lets the book editor list be reordered by long-press drag. It
 * reports each move and the end of a drag to the adapter through ReorderListener. Positions in
 * lockedPositions can neither be dragged nor be drop targets. A drag's first source and latest
 * target are kept across onMove calls so that clearView can tell whether the item moved.
 */
package app.ui2

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorListAdapter

class ReorderItemTouchCallback(adapter: BookEditorListAdapter): ItemTouchHelper.Callback() {

    // region Variables
    private val listener: ReorderListener = adapter
    private val longPressDragEnabled = true
    private val swipeEnabled = false
    private var lockedPositions = arrayOf<Int>()
    /**
     * -1 means no drag is being tracked. It is set by the first onMove of a drag and cleared in
     * clearView.
     */
    private var fromPosition = -1
    private var toPosition = -1
    // endregion

    // region Public Methods
    public override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0F
        if (viewHolder is SelectableViewHolder) {
            viewHolder.onDragFinished()
        }
        // onDragReset is sent only when the item ended somewhere other than its start. It is
        // posted to run later on the UI thread, not inside this callback.
        if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
            recyclerView.post { listener.onDragReset() }
        }
        fromPosition = -1
        toPosition = -1
    }

    public override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val containsLocked = lockedPositions.contains(viewHolder.adapterPosition)
        return if (!containsLocked) {
            // Grid items drag in all four directions with no swipe. List items drag up or down and
            // carry start and end swipe flags, but no swipe starts while isItemViewSwipeEnabled
            // returns false.
            if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            } else {
                ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
            }
        } else {
            ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return swipeEnabled
    }

    override fun isLongPressDragEnabled(): Boolean {
        return longPressDragEnabled
    }

    public override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                    dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it slides: a swipe of half the row width leaves alpha at 0.5.
            val alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (lockedPositions.contains(target.adapterPosition)) {
            return false
        } else {
            // Only the first move of a drag sets fromPosition, so after moves 2→3→4 the pair is 2
            // and 4.
            if (fromPosition == -1) {
                fromPosition = source.adapterPosition
            }
            toPosition = target.adapterPosition

            listener.onItemMoved(source.adapterPosition, target.adapterPosition)

            return true
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state, drag or swipe, tells a SelectableViewHolder that the drag began. The
        // end is reported in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? SelectableViewHolder)?.onDragStarted()
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        listener.onItemSwiped()
    }
    // endregion

}
