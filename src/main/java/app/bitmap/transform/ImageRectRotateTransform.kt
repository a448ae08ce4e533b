/*
 * Glide transformation that crops a fractional rectangle from the source and rotates it in quarter
 * turns within a single Bitmap.createBitmap call. The rectangle is first remapped according to the
 * rotation. Mirror and flip then change only the rotation angle handed to the matrix. The rect
 * fields, rotation, mirror and flip make up the cache key, which drives the disk cache key,
 * equality and hash.
 */
package app.bitmap.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.ixritra.android.data.model.ImageRect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ImageRectRotateTransform(private val imageRect: ImageRect, private val rotation: Int, private val mirror: Boolean, private val flip: Boolean) : BitmapTransformation() {

    private val cacheKey: String

    init {
        cacheKey =
            ImageRectRotateTransform::class.java.name +
                    "imageRectId=${imageRect.id},coordinates=${imageRect.x},${imageRect.y},${imageRect.width},${imageRect.height},rotation=${rotation}" +
                    "imageRectType=${imageRect.__type}" +
                    ",mirror=${mirror},flip=${flip}"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A full rectangle with rotation 0 returns the source as is, whatever mirror and flip
        // hold.
        if ((imageRect.width == 1.0 && imageRect.height == 1.0) && (imageRect.x == 0f && imageRect.y == 0f && rotation == 0)) {
            return bitmap
        }
        val matrix = Matrix()
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()

        var x: Float = imageRect.x * w
        var y: Float = imageRect.y * h
        var width: Double = imageRect.width * w
        var height: Double = imageRect.height * h

        // map the crop rect into the coordinate space of the rotated source
        when (rotation) {
            // Example on a 200x100 bitmap with x=0.1, y=0.2, width=0.5, height=0.3: rotation 1
            // gives width 60, height 50, x 40 and y 100-(10+50)=40.
            1 -> {
                width = imageRect.height * w
                height = imageRect.width * h
                x = imageRect.y * w
                y = h - (imageRect.x * h + height.toFloat())
            }
            2 -> {
                x = w - (imageRect.x * w + width.toFloat())
                y = h - (imageRect.y * h + height.toFloat())
            }
            3 -> {
                width = imageRect.height * w
                height = imageRect.width * h
                x = w - (imageRect.y * w + width.toFloat())
                y = imageRect.x * h
            }
        }
        // With mirror set, the turn count drops by one and 0 wraps to 3. Without mirror, the
        // rotation passes through unchanged.
        val actualRotation: Int = when {
            // mirror exists
            mirror -> {
                if (rotation > 0) {
                    rotation - 1
                } else {
                    3
                }
            }
            else -> {
                rotation
            }

        }
        // When mirror and flip are both set, two more turns are taken off. Rotation 1 thus becomes
        // 0 and then -2, a -180 degree turn. No scale is ever added to the matrix.
        matrix.postRotate((if (mirror && flip) actualRotation - 2 else actualRotation).toFloat() * 90)
        val rotated = Bitmap.createBitmap(bitmap, x.toInt(), y.toInt(), width.toInt(), height.toInt(), matrix, true)
        return rotated
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageRectRotateTransform && other.cacheKey == cacheKey
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
