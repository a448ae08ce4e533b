package app.ui2

/**
 * The adapter implements this to apply drag moves, swipes and drag resets.
 */
interface ReorderListener {

    // region Public Methods
    fun onItemMoved(fromPosition: Int, toPosition: Int)
    fun onItemSwiped()
    fun onDragReset()
    // endregion

}
