/*
 * One page of PrintBoxPhotoResponse results with a count; next and previous stay untyped.
 */
package com.ixritra.android.data.model

data class ListPhotoResponse (
    var count : Int?,
    var next : Any?,
    var previous : Any?,
    var results : List<PrintBoxPhotoResponse>?
)
