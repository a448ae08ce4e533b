// Stand-in for uCrop's BitmapRotateCallback (see UCrop.kt): the outcome of a BitmapRotateRunnable.
package com.yalantis.ucrop.callback

import android.net.Uri

interface BitmapRotateCallback {
    fun onBitmapRotated(outputFilePath: String, outputUri: Uri, originalImageWidth: Int, originalImageHeight: Int)
    fun onRotateFailure(t: Throwable)
}
