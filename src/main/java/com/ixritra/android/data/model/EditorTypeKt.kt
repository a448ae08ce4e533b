/*
 * Returns true only for a MultiSlides editor whose preRotateLandscapeImage is set, and false for
 * every other kind.
 */
package com.ixritra.android.data.model

fun EditorType.getSupportsPreRotation(): Boolean =
    this is EditorType.AdvanceEditor.MultiSlides && this.preRotateLandscapeImage
