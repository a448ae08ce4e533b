/*
 * Holds a component's crop mode and photo source as two strings.
 */
package com.ixritra.android.data.model

data class ComponentCustomData(val cropMode: String, val photoSource: String)
