/*
 * Glide transformation that copies the source into a pooled ARGB_8888 bitmap of the same size and
 * then clears an inset rectangle in it, leaving a frame as wide as the inset. Its cache key is a
 * class name plus the key suffix. That key alone drives the disk cache key, equality and hash, so
 * the inset value is not part of it.
 */
package app.bitmap.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RectCutoutTransform(private val inset: Float, keySuffix: String) : BitmapTransformation() {
    private val cacheKey: String

    init {
        cacheKey = MaskTransform::class.java.name + keySuffix
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val output = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        output.setHasAlpha(true)
        output.density = bitmap.density
        val canvas = Canvas(output)
        // SRC_OUT keeps the paint only where the destination is transparent. Opaque source pixels
        // inside the rectangle are therefore cleared, while those outside it stay as drawn.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT) }

        // Uses the bitmap's size, not the target size. Inset 10 on 200x100 gives (10, 10, 190, 90).
        val rectF = RectF(inset, inset, bitmap.width - inset, bitmap.height - inset)

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawRect(rectF, paint)
        return output
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RectCutoutTransform) {
            other.cacheKey == cacheKey
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
