/*
 * Abstract base for a named edge measurement with a value, a unit and a box, which subclasses copy
 * through DeepCopy.
 */
package com.ixritra.android.data.model

abstract class Edge(
    var name: String? = null,
    var value: Float? = null,
    var unit: String? = null,
    var box: String? = null,
    var __type: String? = null
) : DeepCopy<Edge>
