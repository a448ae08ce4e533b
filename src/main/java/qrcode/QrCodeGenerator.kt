/*
 * Encodes the content string with ZXing into a bit matrix, then paints each set module black and
 * each clear one white to build an ARGB_8888 bitmap.
 */
package qrcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** Draws [content] as a black-on-white QR code bitmap of [size] pixels a side. */
class QrCodeGenerator(private val content: String, private val size: Int = 512) {

    fun generate(): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Row-major index: pixel (x, y) sits at y * width + x, the layout createBitmap
                // expects.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
