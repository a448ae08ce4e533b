/*
 * This Edge subclass only overrides deepCopy, so the copy keeps the HorizontalEdge type and is
 * built from the same five values.
 */
package com.ixritra.android.data.model

class HorizontalEdge(

    name: String?,

    value: Float?,

    unit: String?,

    box: String?,

    __type: String?
) : Edge(name, value, unit, box, __type) {

    override fun deepCopy(): HorizontalEdge {
        return HorizontalEdge(name, value, unit, box, __type)
    }
}
