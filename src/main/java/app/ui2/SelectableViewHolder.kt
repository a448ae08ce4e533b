package app.ui2

/**
 * View holders implementing this are told when a drag starts and ends.
 */
interface SelectableViewHolder {

    // region Public Methods
    fun onDragStarted()
    fun onDragFinished()
    // endregion

}
