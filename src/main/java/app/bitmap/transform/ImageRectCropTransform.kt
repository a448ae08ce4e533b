/*
 * Glide transformation that crops the source bitmap to a rectangle given as fractions of the
 * source's own width and height, ignoring the requested output size. The rect's id, type and four
 * coordinates form the cache key, which is used for the disk cache key, equality and hash.
 */
package app.bitmap.transform

import android.graphics.Bitmap
import com.ixritra.android.data.model.ImageRect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ImageRectCropTransform(private val imageRect: ImageRect) : BitmapTransformation() {

    private val cacheKey: String

    init {
        cacheKey =
            ImageRectCropTransform::class.java.name + "imageRectId=${imageRect.id}imageRectType=${imageRect.__type}" +
                "x=${imageRect.x}y=${imageRect.y}width=${imageRect.width}height=${imageRect.height}"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A rectangle covering the whole image returns the source bitmap itself without copying.
        if (imageRect.width == 1.0 && imageRect.height == 1.0 && imageRect.x == 0f && imageRect.y == 0f) {
            return bitmap
        }
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        // Fractions are scaled by the source size and truncated. On a 200x100 bitmap, x=0.25,
        // y=0.1, width=0.5 and height=0.5 crop a 100x50 region starting at (50, 10).
        val cropped = Bitmap.createBitmap(bitmap, (w * imageRect.x).toInt(),
                (h * imageRect.y).toInt(), (w * imageRect.width).toInt(), (h * imageRect.height).toInt())
        return cropped
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageRectCropTransform && other.cacheKey == cacheKey
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

}
