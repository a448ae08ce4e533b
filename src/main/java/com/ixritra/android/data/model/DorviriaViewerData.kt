package com.ixritra.android.data.model

/**
 * count is passed in separately and never checked against either list.
 */
data class DorviriaViewerData(
    val filenames: ArrayList<String>,
    val pages: ArrayList<String>,
    val count: Int
)
