package app.comparators

/** Orders list indices from the last to the first, so removing them one by one keeps the rest valid. */
object IndexComparator : Comparator<Int> {
    override fun compare(first: Int, second: Int): Int = second.compareTo(first)
}
