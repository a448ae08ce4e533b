/*
 * Edge subtype whose deepCopy rebuilds a VerticalEdge from the inherited name, value, unit, box
 * and type fields.
 */
package com.ixritra.android.data.model

class VerticalEdge(name: String?, value : Float?, unit : String?, box : String?, _type: String?) : Edge(name, value, unit, box, _type) {
    override fun deepCopy(): VerticalEdge {
        return VerticalEdge(name, value, unit, box, __type)
    }
}
