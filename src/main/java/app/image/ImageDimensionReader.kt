package app.image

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
    }
}
