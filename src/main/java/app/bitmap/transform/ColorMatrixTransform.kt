/*
 * Glide bitmap transformation that scales the source to the requested size and redraws it through
 * a fixed color matrix into a pooled ARGB_8888 bitmap. The three constructor strings are joined
 * after the class name into one cache key. That key feeds Glide's disk cache key and alone decides
 * equality and hash, so two instances built from the same strings count as the same
 * transformation.
 */
package app.bitmap.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ColorMatrixTransform(tag: String, firstKeyPart: String, secondKeyPart: String) : BitmapTransformation() {

    private val cacheKey: String

    init {
        cacheKey = ColorMatrixTransform::class.java.name + firstKeyPart + secondKeyPart + tag
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val input: Bitmap = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true)

        // Under ColorMatrix rules each output channel is one row applied to (R, G, B, A, 1). Red,
        // green and blue become 255, and alpha becomes R+G+B-A, clamped to 0..255. So an opaque
        // black pixel turns into transparent white, and an opaque white one (765-255=510, clamped)
        // stays opaque white.
        val outputMatrixColor = ColorMatrix(
                floatArrayOf(0f, 0f, 0f, 0f, 255f, 0f, 0f, 0f, 0f, 255f, 0f, 0f, 0f, 0f, 255f, 1f, 1f, 1f, -1f, 0f))

        val colorFilter = ColorMatrixColorFilter(outputMatrixColor)
        val paint = Paint()
        paint.colorFilter = colorFilter
        // SRC makes the filtered pixels replace whatever the pooled bitmap already holds instead
        // of blending with it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)


        val output = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        output.setHasAlpha(true)
        output.density = input.density
        Canvas(output).apply {
            drawBitmap(output, 0f, 0f, null)
            drawBitmap(input, 0f, 0f, paint)
        }
        return output
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ColorMatrixTransform) {
            other.cacheKey == cacheKey
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
