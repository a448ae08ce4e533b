/*
 * A header and value pair whose deepCopy builds a new Detail from the same two strings.
 */
package com.ixritra.android.data.model

data class Detail(val header: String? = null, val value: String? = null) : DeepCopy<Detail> {
    override fun deepCopy(): Detail {
        return Detail(header, value)
    }
}
