package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Reads an image file's pixel size from its header, without decoding the pixels. */
open class ImageDimensionReader {
    companion object {
        /** Width and height of the image at [path]; (0, 0) when it can't be read. */
        @JvmStatic
        fun readDimensions(path: String): Pair<Int, Int> {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            return Pair(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
        }

        @JvmStatic
        fun getImageDimensionFromPath(path: String): Pair<Int, Int> = readDimensions(path)

        @JvmStatic
        fun readImageDimensions(path: String): Pair<Int, Int> = readDimensions(path)

        @JvmStatic
        fun getImageSize(path: String): Pair<Int, Int> = readDimensions(path)

        /** Decodes [path] subsampled by the largest power of two that keeps it at least [reqWidth] x [reqHeight]. */
        @JvmStatic
        fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int, options: BitmapFactory.Options?): Bitmap {
            val (width, height) = readDimensions(path)
            var sampleSize = 1
            while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) sampleSize *= 2
            val decodeOptions = options ?: BitmapFactory.Options()
            decodeOptions.inJustDecodeBounds = false
            decodeOptions.inSampleSize = sampleSize
            return BitmapFactory.decodeFile(path, decodeOptions)
        }

        /** Decodes [path] and scales it to exactly [width] x [height]. */
        @JvmStatic
        fun decodeScaledBitmap(path: String, width: Int, height: Int): Bitmap =
            Bitmap.createScaledBitmap(decodeSampledBitmap(path, width, height, null), width, height, true)
    }
}
