package strings

/**
 * Where the first [part] stands in this text, as start and end (exclusive); (0, 0) when it is not
 * there, which marks nothing.
 */
fun String.findRange(part: String): Pair<Int, Int> {
    val start = indexOf(part)
    return if (start < 0) Pair(0, 0) else Pair(start, start + part.length)
}
