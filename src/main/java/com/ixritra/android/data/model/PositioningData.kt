/*
 * Mutable image positioning settings that can be duplicated.
 */
package com.ixritra.android.data.model

class PositioningData(
    var type: String? = null,
    var horizontalAlign: String? = null,
    var verticalAlign: String? = null,
    var keepImageFilled: Boolean = false
) : DeepCopy<PositioningData> {
    override fun deepCopy(): PositioningData {
        // Every field is a String, a Boolean or null, so copying the values gives a fully separate
        // object.
        return PositioningData(type, horizontalAlign, verticalAlign, keepImageFilled)
    }
}
