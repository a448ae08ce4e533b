package com.ixritra.android.util

import app.kit.ui.extensions.toSpinePageCount

/** The page count a book's cover edges are sized by: the sheets of a book of this many pages. */
val Int.coverPageEdgeDimensions: Int
    get() = toSpinePageCount()
