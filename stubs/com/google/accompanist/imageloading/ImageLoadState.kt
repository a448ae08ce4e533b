// Stand-in for the ImageLoadState of Accompanist's old image loading (accompanist-imageloading-core),
// which no served Accompanist still has: the state of one image load of a LoadPainter.
package com.google.accompanist.imageloading

import androidx.compose.ui.graphics.painter.Painter

sealed class ImageLoadState {
    /** Nothing to load (no request). */
    object Empty : ImageLoadState()

    /** The request is being loaded. */
    object Loading : ImageLoadState()

    data class Success(val result: Painter, val request: Any) : ImageLoadState()

    data class Error(val request: Any) : ImageLoadState()
}
