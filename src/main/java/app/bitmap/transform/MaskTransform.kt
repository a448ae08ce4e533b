/*
 * Glide transformation that cuts the source bitmap to the shape of a given mask bitmap. It draws
 * into a pooled ARGB_8888 bitmap the size of the source rather than the requested size. Four
 * constructor strings are joined after the class name into the cache key, which sets the disk
 * cache key, equality and hash. The mask bitmap itself is not part of that key.
 */
package app.bitmap.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class MaskTransform(
    private val mask: Bitmap,
    thirdKeyPart: String,
    lastKeyPart: String,
    firstKeyPart: String,
    secondKeyPart: String
) : BitmapTransformation() {

    private val cacheKey: String

    init {
        cacheKey = MaskTransform::class.java.name + firstKeyPart + secondKeyPart + thirdKeyPart + lastKeyPart
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val output = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        output.setHasAlpha(true)
        output.density = bitmap.density
        val canvas = Canvas(output)
        // DST_IN keeps the already drawn source only where the mask has alpha, scaled by that
        // alpha. The mask is drawn unscaled from the origin.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawBitmap(mask, 0f, 0f, paint)
        paint.xfermode = null
        return output
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MaskTransform) {
            other.cacheKey == cacheKey
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
