package app.kit.ui.extensions

import kotlin.math.ceil

/** Whether this number is odd: a book whose last page index is odd has an even number of pages. */
val Int.isOdd: Boolean
    get() = this % 2 != 0

/** The sheets of a book of this many pages (two pages a sheet), which its spine is sized by. */
fun Int.toSpinePageCount(): Int = ceil(this / 2.0).toInt()
