// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, not served by the
// registry): finds faces with Android's own android.media.FaceDetector and answers through a
// play-services Task, as the real client does. Only the members FaceDetectorRepository calls.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class Face(val boundingBox: Rect)

class FaceDetectorOptions private constructor(val minFaceSize: Float) {

    class Builder {
        private var minFaceSize = 0.1f
        fun setPerformanceMode(mode: Int) = this
        fun setContourMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = this
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun build() = FaceDetectorOptions(minFaceSize)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val CONTOUR_MODE_NONE = 1
        const val CLASSIFICATION_MODE_NONE = 1
    }
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {

    /** Releases the detector; this one holds nothing between calls. */
    fun close() {}

    fun process(image: InputImage): Task<List<Face>> = try {
        Tasks.forResult(detect(image.bitmap))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun detect(source: Bitmap): List<Face> {
        // android.media.FaceDetector wants an RGB_565 bitmap of even width.
        val width = source.width - source.width % 2
        val bitmap = if (source.config == Bitmap.Config.RGB_565 && width == source.width) source
        else Bitmap.createBitmap(source, 0, 0, width, source.height).copy(Bitmap.Config.RGB_565, false)
        val found = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        val count = android.media.FaceDetector(bitmap.width, bitmap.height, MAX_FACES).findFaces(bitmap, found)
        val minSide = options.minFaceSize * minOf(bitmap.width, bitmap.height)
        val mid = PointF()
        return found.take(count).filterNotNull().mapNotNull { face ->
            face.getMidPoint(mid)
            // A face is about two eye distances wide and three high.
            val half = face.eyesDistance()
            if (half * 2 < minSide) return@mapNotNull null
            Face(Rect((mid.x - half).toInt(), (mid.y - half).toInt(), (mid.x + half).toInt(), (mid.y + half * 2).toInt()))
        }
    }

    private companion object {
        const val MAX_FACES = 10
    }
}

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}
