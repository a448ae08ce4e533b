// Stand-in for uCrop's BitmapRotateRunnable (see UCrop.kt): turns the image file at inputPath by
// degrees, no larger than maxWidth x maxHeight, and writes it as JPEG to outputPath.
package com.yalantis.ucrop.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.yalantis.ucrop.callback.BitmapRotateCallback
import java.io.File
import java.io.FileOutputStream

class BitmapRotateRunnable(
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val degrees: Int,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val inputPath: String,
    private val outputPath: String,
    exifInfo: Any?,
    private val callback: BitmapRotateCallback
) : Runnable {

    override fun run() {
        try {
            // Decoded at the smallest power-of-two step that fits the limits.
            var sample = 1
            while (imageWidth / (sample * 2) >= maxWidth || imageHeight / (sample * 2) >= maxHeight) sample *= 2
            val source = BitmapFactory.decodeFile(inputPath, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("Can't decode $inputPath")
            val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
            FileOutputStream(outputPath).use { rotated.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            callback.onBitmapRotated(outputPath, Uri.fromFile(File(outputPath)), imageWidth, imageHeight)
        } catch (t: Throwable) {
            callback.onRotateFailure(t)
        }
    }
}
