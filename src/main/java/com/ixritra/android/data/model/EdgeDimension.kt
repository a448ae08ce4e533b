/*
 * Groups the horizontal and vertical edge lists of a workspace part. Its deepCopy copies every
 * edge through the edge's own deepCopy, so editing the copy never touches the source edges.
 */
package com.ixritra.android.data.model

class EdgeDimension(
    var workspacePart: String? = null,
    var horizontalEdges: MutableList<HorizontalEdge>? = null,
    var verticalEdges: MutableList<VerticalEdge>? = null,
    var __type: String? = null
) : DeepCopy<EdgeDimension> {

    override fun deepCopy(): EdgeDimension {
        val c = EdgeDimension()
        c.workspacePart = workspacePart
        // The copy always gets non-null lists, so a null list in the source becomes an empty list
        // in the copy.
        c.horizontalEdges = mutableListOf()
        this.horizontalEdges?.forEach {
            c.horizontalEdges?.add(it.deepCopy())
        }
        c.verticalEdges = mutableListOf()
        this.verticalEdges?.forEach {
            c.verticalEdges?.add(it.deepCopy())
        }
        c.__type = __type
        return c
    }
}
