package com.ixritra.android.data.model

import android.graphics.RectF

/**
 * @param cropFrameRect - the final crop frame rect
 * @param imageMatrixValues - values of the image matrix
 */
class PhotoCrop(var cropFrameRect: RectF? = null, var imageMatrixValues: FloatArray?) : DeepCopy<PhotoCrop> {
    /**
     * contentToString prints the matrix values, while FloatArray's own toString shows only
     * identity.
     */
    override fun toString(): String {
        return "PhotoCrop(cropFrameRect=$cropFrameRect, imageMatrixValues=${imageMatrixValues?.contentToString()})"
    }

    override fun deepCopy(): PhotoCrop = PhotoCrop(cropFrameRect?.let { RectF(it) }, imageMatrixValues?.copyOf())
}
