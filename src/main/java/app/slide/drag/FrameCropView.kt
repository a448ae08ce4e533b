package app.slide.drag

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import androidx.appcompat.widget.AppCompatImageView
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The frame drawn around a framed photo: the frame's bitmap is stretched as a nine-patch whose
 * corners, [capInsets] (left and top from the bitmap's left and top edges, right and bottom from
 * its right and bottom edges), keep their size.
 */
@SuppressLint("ViewConstructor")
class FrameCropView(context: Context, private val capInsets: Rect) : AppCompatImageView(context) {

    fun setBitmapAs9Patch(bitmap: Bitmap) {
        val chunk = ninePatchChunk(bitmap.width, bitmap.height)
        setImageDrawable(NinePatchDrawable(resources, NinePatch(bitmap, chunk, null)))
    }

    /** A nine-patch chunk (the layout of Android's Res_png_9patch) with one stretch band per axis. */
    private fun ninePatchChunk(width: Int, height: Int): ByteArray {
        val left = capInsets.left.coerceIn(0, width - 1)
        val right = (width - capInsets.right).coerceIn(left + 1, width)
        val top = capInsets.top.coerceIn(0, height - 1)
        val bottom = (height - capInsets.bottom).coerceIn(top + 1, height)
        val buffer = ByteBuffer.allocate(HEADER_SIZE + 4 * 4 + COLOR_COUNT * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()) // wasDeserialized
        buffer.put(2.toByte()) // numXDivs
        buffer.put(2.toByte()) // numYDivs
        buffer.put(COLOR_COUNT.toByte())
        buffer.putInt(0).putInt(0) // xDivs and yDivs offsets, unused once deserialized
        buffer.putInt(0).putInt(0).putInt(0).putInt(0) // padding left, right, top, bottom
        buffer.putInt(0) // colors offset
        buffer.putInt(left).putInt(right)
        buffer.putInt(top).putInt(bottom)
        repeat(COLOR_COUNT) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    private companion object {
        const val HEADER_SIZE = 32
        const val COLOR_COUNT = 9
        const val NO_COLOR = 0x00000001
    }
}

/** The name the nine-patch target knows the frame view by. */
typealias SlideDragView = FrameCropView
