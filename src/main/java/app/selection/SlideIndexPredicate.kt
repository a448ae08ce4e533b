package app.selection

/** Chooses slides by their index in the slide list. */
fun interface SlideIndexPredicate {
    fun invoke(index: Int): Boolean
}
