package com.ixritra.android.data.model

/**
 * count is passed in separately and never checked against either list. A null filename is an empty
 * slot beside a cover.
 */
data class DorviriaViewerData(
    val filenames: ArrayList<String?>,
    val pages: ArrayList<String>,
    val count: Int
)
