/*
 * Property names match the JSON keys directly, so no annotations are needed.
 */
package com.ixritra.android.data.model

data class DorviriaOrderResponse (
    val access_type : List<AccessType>,
    val ephotobooks : List<DorviriaDetails>
)
